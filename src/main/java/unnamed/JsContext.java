package unnamed;

/** Where a rule runs: the evaluator of its values. */
public final class JsContext {
    /**
     * Public and unset here; it stays null until a caller assigns it.
     */
    public Object evaluator;
}
