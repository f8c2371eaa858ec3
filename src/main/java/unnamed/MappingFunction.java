package unnamed;

/** Maps the entries of a list view, by kind; kind 5 (a state's entries) takes each entry as it is. */
public final class MappingFunction implements ElementFunction {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object element) {
        // Returns each entry unchanged, whatever the kind.
        return element;
    }
}
