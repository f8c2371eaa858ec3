package unnamed;

/** A value of the event-editing rules' language (library copy). */
public interface JsValue {
    /**
     * A boxed Boolean; every implementation here returns a non-null value.
     */
    Boolean toBooleanValue();
}
