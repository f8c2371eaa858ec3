package unnamed;

/** A main-screen tab that is told when it is shown (resumed) and left (paused). */
public interface TabFragment {
    /**
     * Called when the tab is shown; onTabPaused is called when it is left.
     */
    void onTabResumed();

    void onTabPaused();
}
