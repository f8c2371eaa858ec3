/*
 * Holds the measurement runtime, whose scheduler runs requests, and reads a connection's whole
 * response body into a byte array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Measurement's HTTP client: requests run on its runtime's worker. */
public final class HttpClient {
    public final MeasurementRuntime runtime;

    public HttpClient(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }

    public WorkerScheduler scheduler() {
        return runtime.scheduler;
    }

    /** The whole response body. */
    public static byte[] readBody(HttpURLConnection connection) throws IOException {
        // The stream is closed when reading ends, whether it succeeds or throws.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // The loop ends when read returns -1 at the end of the stream; InputStream.read does
            // not return 0 for a non-empty buffer such as this one.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
