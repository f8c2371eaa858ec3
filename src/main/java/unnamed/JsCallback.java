package unnamed;

import java.util.List;

/** A callback that an array method invokes with (element, index, array). */
public interface JsCallback {
    /**
     * arguments holds element, index and array, in that order.
     */
    JsValue invoke(JsContext context, List arguments);
}
