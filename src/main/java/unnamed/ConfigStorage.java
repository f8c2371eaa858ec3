package unnamed;

/** Evaluates a value of the rules' language in a context. */
public interface ConfigStorage {
    /**
     * The result is a value of the rules' language, not a Java object.
     */
    JsValue evaluate(JsContext context, JsValue value);
}
