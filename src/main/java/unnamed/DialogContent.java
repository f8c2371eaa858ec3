package unnamed;

/** A mascot bubble's title and message, kept as the tag of the view the bubble points at. */
public final class DialogContent {
    /**
     * Both fields are null until set.
     */
    public String title;
    public String message;
}
