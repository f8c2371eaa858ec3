/*
 * Measures how long an HTTP HEAD connection to an endpoint takes to open, and records the response
 * code, the Location header or an error in a copy of a CheckResult. performCheck reports the
 * calling thread to threadTracker before the request and again after it in every outcome, and
 * disconnects any connection it opened. openHeadConnection only configures the request and does
 * not connect.
 */
package unnamed;

import android.os.SystemClock;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ThreadFactory;

public final class UrlChecker {

    public final ThreadTracker threadTracker;
    public final LegacyImpl timer;
    public final ThreadFactory threadFactory;
    public final ArrayList pending;
    public ResultListener listener;

    public UrlChecker(ThreadTracker threadTracker, LegacyImpl timer, ThreadFactory threadFactory) {
        this.threadTracker = threadTracker;
        this.timer = timer;
        this.threadFactory = threadFactory;
        this.pending = new ArrayList();
    }

    public static HttpURLConnection openHeadConnection(HttpHeadLatencyEndpoint endpoint) throws IOException {
        // If the URL's connection is not an HttpURLConnection, the cast throws, and inside
        // performCheck that lands in the failure branch.
        URLConnection urlConnection = (new URL(endpoint.url)).openConnection();
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        connection.setRequestMethod("HEAD");
        connection.setInstanceFollowRedirects(endpoint.followRedirects);
        connection.setConnectTimeout(endpoint.connectionTimeoutMs);
        connection.setUseCaches(false);
        // The server is asked to close the connection after responding, and caching is off, so no
        // cached response is used.
        connection.setRequestProperty("connection", "close");
        return connection;
    }

    public final CheckResult performCheck(CheckResult result, HttpHeadLatencyEndpoint endpoint) {
        ThreadTracker threadTracker = this.threadTracker;
        Objects.toString(endpoint);
        Thread thread = Thread.currentThread();
        HttpURLConnection connection = null;

        CheckResult checked;
        try {
            threadTracker.onThreadStart(thread);
            connection = openHeadConnection(endpoint);

            // Times only connect() in microseconds on the monotonic clock, then truncates to
            // milliseconds. A start at 1,000,000 µs and an end at 1,250,700 µs give 250,700 / 1000
            // = 250 ms.
            long startUs = SystemClock.elapsedRealtimeNanos() / 1000L;
            connection.connect();
            long elapsedMs = (SystemClock.elapsedRealtimeNanos() / 1000L - startUs) / 1000L;
            // getResponseCode sends the request and reads the status, outside the timed span.
            int responseCode = connection.getResponseCode();
            String location = connection.getHeaderField("Location");

            CheckResult updated = CheckResult.copyWith(result, location, responseCode, elapsedMs, null, 229);
            checked = updated;
        } catch (Exception e) {
            String error = e.getLocalizedMessage();
            CheckResult failed = CheckResult.copyWith(result, null, 0, 0L, error, 223);
            checked = failed;
        } finally {
            threadTracker.onThreadEnd(thread);
            // connection is still null when openHeadConnection failed, so there is then nothing to
            // disconnect.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return checked;
    }
}
