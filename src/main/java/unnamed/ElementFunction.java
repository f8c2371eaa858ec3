package unnamed;

/** Maps each element of a list view. */
public interface ElementFunction {
    /**
     * Called once per element; the result takes that element's place.
     */
    Object apply(Object element);
}
