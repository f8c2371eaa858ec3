package unnamed;

/**
 * The sizes of a side sheet that its edge helpers read, under the names that the served
 * SideSheetBehavior gives them (it keeps them private).
 */
public final class SideSheetBehavior {
    /**
     * Plain fields, all 0 until the caller fills them in.
     */
    public int childWidth;
    public int parentWidth;
    public int parentInnerEdge;
    public int innerMargin;
}
