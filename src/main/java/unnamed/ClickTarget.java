package unnamed;

/** What a click runs (ClickHandler case 1). */
public interface ClickTarget {
    /**
     * Takes no arguments; the target holds what it needs.
     */
    void onTargetClicked();
}
