/*
 * Tracks one upload run whose threads share a byte counter and a stop flag. A connection must pass
 * configureConnection before openOutputStream, because HttpURLConnection accepts chunked mode and
 * output only before it connects.
 */
package unnamed;

import com.raltatia.sdk.data.job.UploadSpeedJob;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** An upload test whose threads post random bytes until together they have sent the threshold. */
public class UploadSpeedTest {
    /**
     * Once set, every writing thread stops after its current buffer; nothing here clears it.
     */
    public final AtomicBoolean thresholdReached = new AtomicBoolean();
    public final AtomicBoolean started = new AtomicBoolean();
    /**
     * The total for all threads can pass the threshold by up to one buffer per thread, since each
     * thread adds before checking.
     */
    public final AtomicLong sentBytes = new AtomicLong();
    public final ThreadTracker threadRegistry = new ThreadTracker();
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * The barrier has threadCount parties; a count below 1 makes CyclicBarrier throw
     * IllegalArgumentException.
     */
    public final CyclicBarrier startBarrier;
    public final long thresholdBytes;
    public long startTime;
    public UploadSpeedJob job;
    public Exception error;

    public UploadSpeedTest(int threadCount, long thresholdBytes) {
        startBarrier = new CyclicBarrier(threadCount);
        this.thresholdBytes = thresholdBytes;
    }

    /**
     * Only the name is kept; the details are dropped.
     */
    public void logEvent(String name, TestEvent[] details) {
        events.add(name);
    }

    public boolean useLargeBuffer() {
        // True from 1 MiB (1024 × 1024 bytes) upward.
        return thresholdBytes >= 1048576;
    }

    public void configureConnection(HttpURLConnection connection, int bufferSize) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Streams the body in chunks of bufferSize instead of buffering all of it in memory.
        connection.setChunkedStreamingMode(bufferSize);
    }

    public void applyHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/octet-stream");
    }

    public void applyTimeouts(HttpURLConnection connection) {
        // Both timeouts are 10 s.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    }

    public static DataOutputStream openOutputStream(HttpURLConnection connection) throws IOException {
        return new DataOutputStream(connection.getOutputStream());
    }

    /** Nothing precedes the bytes of a plain octet-stream post. */
    public static void writePreamble(UploadEndpoint endpoint, DataOutputStream out) throws IOException {
        out.flush();
    }

    /** Writes random bytes until the threads together have sent the threshold. */
    public void writeData(DataOutputStream out, int bufferSize, UploadListener listener) throws IOException {
        // The buffer is filled once, so every write sends the same random bytes.
        byte[] buffer = new byte[bufferSize];
        new Random().nextBytes(buffer);
        while (!thresholdReached.get()) {
            out.write(buffer);
            long sent = sentBytes.addAndGet(bufferSize);
            // The listener receives the total sent by all threads, not this thread's share.
            listener.onProgress(sent);
            if (sent >= thresholdBytes) {
                thresholdReached.set(true);
            }
        }
        out.flush();
    }

    /** Reads and drops the server's answer. */
    public static void readResponse(UploadSpeedTest test, UploadEndpoint endpoint, HttpURLConnection connection) throws IOException {
        // Waits for the server's status; getInputStream then throws an IOException on an error
        // status.
        connection.getResponseCode();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            // Reads until the stream ends and returns -1.
            while (in.read(buffer) > 0) {
                // drop
            }
        }
    }

    public void onError(Exception e) {
        // A later error overwrites an earlier one.
        error = e;
    }
}
