package unnamed;

/** The value of a failed evaluation; it is false. */
public final class JsError implements JsValue {
    @Override
    public Boolean toBooleanValue() {
        // Always false, so a failed evaluation never counts as true.
        return false;
    }
}
