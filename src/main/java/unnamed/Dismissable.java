package unnamed;

/** Something that a click dismisses (DispatchingClickListener case 0). */
public interface Dismissable {
    /**
     * Called by the click that dismisses this.
     */
    void dismiss();
}
