package unnamed;

/** A click target that may only fail (ClickHandler case 2). */
public interface ThrowingClickTarget {
    /**
     * The only member; it takes no arguments and returns nothing.
     */
    void fail();
}
