package unnamed;

/** A number value; 0 and NaN are false. */
public final class JsNumber implements JsValue {
    public final double value;

    public JsNumber(double value) {
        this.value = value;
    }

    @Override
    public Boolean toBooleanValue() {
        // Negative numbers and infinities are true; -0.0 equals 0, so it is false.
        return value != 0 && !Double.isNaN(value);
    }
}
