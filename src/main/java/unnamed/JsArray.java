package unnamed;

import java.util.Iterator;
import java.util.TreeMap;

/** A sparse array value: set indices hold values, the others are holes; it is true. */
public final class JsArray implements JsValue {
    /**
     * A TreeMap keeps indices sorted, so indices() runs ascending and lastKey() is the highest set
     * index.
     */
    private final TreeMap<Integer, JsValue> values = new TreeMap<>();

    public Iterator indices() {
        return values.keySet().iterator();
    }

    public boolean has(int index) {
        return values.containsKey(index);
    }

    public JsValue get(int index) {
        return values.get(index);
    }

    public void set(int index, JsValue value) {
        values.put(index, value);
    }

    public int length() {
        // Length counts holes: with only index 4 set it is 5; empty gives 0.
        return values.isEmpty() ? 0 : values.lastKey() + 1;
    }

    @Override
    public Boolean toBooleanValue() {
        return true;
    }
}
