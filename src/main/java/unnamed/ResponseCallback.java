package unnamed;

import java.io.IOException;
import java.util.Map;

/** Receives an HTTP task's response code, error, body and headers. */
public interface ResponseCallback {
    /**
     * ResponseDelivery passes it the fields it holds, unchanged.
     */
    void onResponse(int responseCode, IOException error, byte[] body, Map headers);
}
