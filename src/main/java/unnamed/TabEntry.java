package unnamed;

/** A main-screen tab: its title and position. */
public final class TabEntry {
    public final String title;
    public final int position;

    public TabEntry(String title, int position) {
        // Both fields are final, so an entry never changes after it is made.
        this.title = title;
        this.position = position;
    }
}
