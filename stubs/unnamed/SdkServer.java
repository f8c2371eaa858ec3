package unnamed;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's own servers, its configuration server and its results (ingestion) endpoint,
 * as one small HTTP server on 127.0.0.1. POST /config answers with the configuration of the tasks
 * that it holds (addTask) and their cross-task delays, built for what the SDK asks: its cohort from the app and device that the
 * request names, its hash from its content, and the speed tests' servers on the given speed-test
 * stand-in. POST /results takes an upload of job results, or refuses it with resultsCode. Every
 * request is recorded as it came. The other measurements' settings (throughput, UDP, traceroute,
 * public IP, content, scripted test, network check) point at the speed-test stand-in too.
 */
public final class SdkServer {
    /** A request as it came: its headers and body. */
    public static final class Request {
        public final Headers headers;
        public final String body;

        Request(Headers headers, String body) {
            this.headers = headers;
            this.body = body;
        }
    }

    public final List<Request> configRequests = new CopyOnWriteArrayList<>();
    public final List<Request> uploads = new CopyOnWriteArrayList<>();
    /** The code that /results answers with: 200 takes the upload, another refuses it. */
    public volatile int resultsCode = 200;
    /** Whether /config answers with text that is no configuration. */
    public volatile boolean unreadable;
    /** The other measurements' settings that each task's test_config holds, by test name (a test may change them before the SDK asks). */
    public final JSONObject measurements;
    /** The delays between the tasks of a group (or, unnamed, between intensive tasks) that the configuration gives. */
    public final JSONArray crossTaskDelays = new JSONArray();
    private final List<JSONObject> tasks = new CopyOnWriteArrayList<>();
    private final SpeedTestServer speedServer;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public SdkServer(SpeedTestServer speedServer) throws IOException {
        this.speedServer = speedServer;
        try {
            measurements = new JSONObject()
                    .put("throughput_download", throughput("/download"))
                    .put("throughput_upload", throughput("/upload"))
                    .put("throughput_server_response", throughput("/latency"))
                    .put("udp", new JSONObject().put("port", speedServer.udpPort()).put("packet_count", 10).put("packet_size_bytes", 100)
                            .put("packet_delay_ms", 10).put("timeout_ms", 1000).put("test_servers", new JSONArray()
                                    .put(new JSONObject().put("id", "second").put("host", "localhost").put("priority", 2))
                                    .put(new JSONObject().put("id", "first").put("host", "127.0.0.1").put("priority", 1))))
                    .put("traceroute", new JSONObject().put("endpoints", new JSONArray().put("127.0.0.1")).put("max_hops", 3)
                            .put("send_request_number_times", 2).put("max_wait_response_ms", 1000))
                    .put("public_ip", new JSONObject().put("url", speedServer.url("/ip")))
                    .put("content", new JSONObject().put("urls", new JSONArray().put(speedServer.url("/page"))).put("timeout_ms", 5000))
                    .put("content_download", new JSONObject().put("urls", new JSONArray().put(speedServer.url("/download?size=200000"))))
                    .put("scripted", new JSONObject().put("steps", new JSONArray()
                            .put(new JSONObject().put("method", "GET").put("url", speedServer.url("/page")))
                            .put(new JSONObject().put("method", "HEAD").put("url", speedServer.url("/head")))))
                    .put("network_check", new JSONObject().put("check", new JSONObject().put("check_after_ms", 0))
                            .put("endpoints", new JSONArray().put(new JSONObject().put("endpoint_type", 0).put("url", speedServer.url("/head")))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        server.createContext("/config", this::config);
        server.createContext("/results", exchange -> {
            uploads.add(new Request(exchange.getRequestHeaders(), read(exchange)));
            send(exchange, resultsCode, "{}");
        });
        server.setExecutor(executor);
        server.start();
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Holds a task of these jobs, first run after the delay, then every period (none: 0); its entry, which a test may add to. */
    public JSONObject addTask(String name, long delayMs, long periodMs, String... jobs) throws JSONException {
        JSONObject task = new JSONObject().put("name", name).put("jobs", new JSONArray(Arrays.asList(jobs)))
                .put("schedule", new JSONObject().put("initial_delay_in_ms", delayMs).put("repeat_period_in_ms", periodMs))
                .put("execution_triggers", new JSONArray()).put("interruption_triggers", new JSONArray());
        tasks.add(task);
        return task;
    }

    private void config(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestHeaders(), read(exchange));
        configRequests.add(request);
        if (unreadable) {
            send(exchange, 200, "<html>maintenance</html>");
            return;
        }
        try {
            JSONObject asked = new JSONObject(request.body);
            JSONArray taskList = new JSONArray();
            for (JSONObject task : tasks) {
                taskList.put(new JSONObject(task.toString()).put("test_config", testConfig()));
            }
            JSONObject config = new JSONObject().put("tasks", taskList)
                    .put("task_config", new JSONObject().put("cross_task_delays", crossTaskDelays));
            String hash = sha1(config.toString());
            // The same tasks give the same hash, whatever the SDK says it has.
            JSONObject content = new JSONObject().put("lastModifiedAt", String.valueOf(System.currentTimeMillis()))
                    .put("metaId", tasks.size()).put("config_id", configRequests.size()).put("config_hash", hash)
                    .put("cohort_id", asked.optString("package") + "/" + asked.optString("model")).put("config", config);
            send(exchange, 200, new JSONObject().put("content", content).toString());
        } catch (JSONException e) {
            send(exchange, 400, e.toString());
        }
    }

    /** A throughput test's settings: 300000 bytes to or from the path, its Content-Length header collected. */
    private JSONObject throughput(String path) throws JSONException {
        return new JSONObject().put("download_url", speedServer.url(path)).put("test_size", 300000).put("download_timeout_ms", 5000)
                .put("download_monitor_collection_rate_ms", 20).put("probability", 100)
                .put("response_headers_to_collect", new JSONArray().put("Content-length"));
    }

    /** The speed tests' settings, their servers on the speed-test stand-in, and the other measurements'. */
    private JSONObject testConfig() throws JSONException {
        return new JSONObject(measurements.toString())
                .put("latency", new JSONObject().put("latency_count", 2).put("latency_timeout", 500).put("latency_threads", 1)
                        .put("server_settings", servers("latency")))
                .put("download", new JSONObject().put("scheduled_file_size", 1500000).put("download_threads", 2)
                        .put("download_duration", 5000).put("server_settings", servers("download")))
                .put("upload", new JSONObject().put("scheduled_file_size", 1500000).put("upload_threads", 2)
                        .put("upload_duration", 5000).put("server_settings", servers("upload")));
    }

    private JSONObject servers(String mode) throws JSONException {
        JSONArray endpoints = new JSONArray().put(new JSONObject().put("id", "cloudflare-local").put("url", speedServer.url("/" + mode)));
        return new JSONObject().put("test_mode", mode).put(mode + "_endpoints", endpoints);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream body = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = body.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
