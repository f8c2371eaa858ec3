package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentOp {
    public int command;
    public Fragment fragment;
    public boolean expandedOp;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public LifecycleState oldMaxState;
    public LifecycleState currentMaxState;

    public FragmentOp() {
    }

    public FragmentOp(Fragment fragment, int command) {
        this.command = command;
        this.fragment = fragment;
        this.expandedOp = false;
        LifecycleState resumed = LifecycleState.RESUMED;
        this.oldMaxState = resumed;
        this.currentMaxState = resumed;
    }

    public FragmentOp(int command, Fragment fragment, int ignored) {
        this.command = command;
        this.fragment = fragment;
        this.expandedOp = true;
        LifecycleState resumed = LifecycleState.RESUMED;
        this.oldMaxState = resumed;
        this.currentMaxState = resumed;
    }
}
