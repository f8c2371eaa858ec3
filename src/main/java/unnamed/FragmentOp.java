/*
 * Mutable record of one fragment operation: a command code, the fragment, the four animation
 * resources, and the old and current maximum lifecycle states.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

public final class FragmentOp {
    public int command;
    public Fragment fragment;
    public boolean expandedOp;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public Lifecycle.State oldMaxState;
    public Lifecycle.State currentMaxState;

    public FragmentOp() {
    }

    /**
     * Both argument constructors start both max states at RESUMED. This one marks the op as not
     * expanded, the three-argument one as expanded, and the no-argument one leaves every field at
     * its default.
     */
    public FragmentOp(Fragment fragment, int command) {
        this.command = command;
        this.fragment = fragment;
        this.expandedOp = false;
        Lifecycle.State resumed = Lifecycle.State.RESUMED;
        this.oldMaxState = resumed;
        this.currentMaxState = resumed;
    }

    public FragmentOp(int command, Fragment fragment, int ignored) {
        this.command = command;
        this.fragment = fragment;
        this.expandedOp = true;
        Lifecycle.State resumed = Lifecycle.State.RESUMED;
        this.oldMaxState = resumed;
        this.currentMaxState = resumed;
    }
}
