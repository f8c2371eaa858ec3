/*
 * Holds a slot's index, position and visible flag, and only position can change after
 * construction.
 */
package unnamed;

public final class Slot {
    public final int index;
    public int position;
    public final boolean visible;

    public Slot(int index, int position, boolean visible) {
        this.index = index;
        this.visible = visible;
        this.position = position;
    }
}
