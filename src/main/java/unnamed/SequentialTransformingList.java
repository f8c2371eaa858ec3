package unnamed;

import java.util.List;

/** A mapped view of a list that is read in order. */
public final class SequentialTransformingList extends TransformingList {
    /**
     * Adds no behaviour; TransformingList does the mapping.
     */
    public SequentialTransformingList(List list, ElementFunction function) {
        super(list, function);
    }
}
