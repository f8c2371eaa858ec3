package unnamed;

/**
 * The sizes of a side sheet that its edge helpers read: x the sheet's width, y its parent's, z the
 * parent's inner edge and A the sheet's inner margin (the served SideSheetBehavior keeps them private).
 */
public final class SideSheetBehavior {
    public int x;
    public int y;
    public int z;
    public int A;
}
