/*
 * Runnable that updates a StateHolder when run: mode 0 promotes pending into current, and any
 * other mode clears pending to null.
 */
package unnamed;

public final class FieldResetTask implements Runnable {
    
    public final int mode;
    public final StateHolder target;

    public FieldResetTask(StateHolder target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        StateHolder target = this.target;
        switch(mode) {
            case 0:
                // Only the reference is copied, so pending still holds the same object afterwards.
                target.current = target.pending;
                break;
            default:
                target.pending = null;
                break;
        }
    }
}
