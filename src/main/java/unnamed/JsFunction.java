package unnamed;

import java.util.List;

/** A function value: called with the context and its arguments. */
public interface JsFunction extends JsValue {
    /**
     * Each call receives the caller's context alongside its argument list.
     */
    JsValue call(JsContext context, List arguments);
}
