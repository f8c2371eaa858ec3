package unnamed;

/** A list over an array whose slots past size are unused. */
public final class ObjectArrayList {
    public Object[] elements = new Object[0];
    public int size;

    public void removeAt(int index) {
        // Shifts the later elements left: removing index 1 of 4 moves 2 elements.
        System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        // The freed last slot is cleared so the removed object isn't kept alive.
        elements[--size] = null;
    }
}
