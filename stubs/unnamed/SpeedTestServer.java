package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's outside hosts: the speed-test servers (Akamai, Cloudflare, CloudFront)
 * and the clock at https://time.akamai.com, as one small HTTP server on 127.0.0.1. /latency answers
 * at once, /download?size=N sends N bytes, /upload reads the body, /time gives the time in
 * seconds, /head answers a HEAD request with headers alone, /stall never answers; it counts the bytes it really sent and read.
 * /ip answers with the address that the request came from, /page is a web page whose HTML names two
 * /download files, and a UDP echo on udpPort() sends each datagram back as it came, counting them.
 */
public final class SpeedTestServer {
    public final AtomicLong bytesSent = new AtomicLong();
    public final AtomicLong bytesReceived = new AtomicLong();
    public final AtomicLong latencyRequests = new AtomicLong();
    /** The HEAD requests that /head answered with headers alone (the HTTP HEAD latency check). */
    public final AtomicLong headRequests = new AtomicLong();
    /** The query of the last upload request, and the last time in seconds that /time gave. */
    public volatile String lastUploadQuery;
    public volatile long lastTime;
    /** The public-address requests that /ip answered, the bytes of the pages that /page sent, the datagrams echoed. */
    public final AtomicLong ipRequests = new AtomicLong();
    public final AtomicLong pageBytes = new AtomicLong();
    public final AtomicLong udpPackets = new AtomicLong();
    private final DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public SpeedTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        server.createContext("/latency", exchange -> {
            latencyRequests.incrementAndGet();
            send(exchange, "ok".getBytes(StandardCharsets.US_ASCII));
        });
        server.createContext("/time", exchange -> {
            lastTime = System.currentTimeMillis() / 1000;
            send(exchange, Long.toString(lastTime).getBytes(StandardCharsets.US_ASCII));
        });
        server.createContext("/download", this::download);
        server.createContext("/upload", this::upload);
        server.createContext("/stall", exchange -> {
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                // the server stops
            }
            exchange.close();
        });
        server.createContext("/head", exchange -> {
            headRequests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/ip", exchange -> {
            ipRequests.incrementAndGet();
            send(exchange, exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII));
        });
        server.createContext("/page", exchange -> {
            byte[] page = "<html><body><img src=\"/download?size=20000\"><script src=\"download?size=10000\"></script></body></html>"
                    .getBytes(StandardCharsets.US_ASCII);
            pageBytes.addAndGet(page.length);
            send(exchange, page);
        });
        server.setExecutor(executor);
        server.start();
        executor.execute(() -> {
            byte[] buffer = new byte[65536];
            while (!udp.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    udp.receive(packet);
                    udpPackets.incrementAndGet();
                    udp.send(packet);
                } catch (IOException e) {
                    // closed: the server stops
                }
            }
        });
    }

    /** The port of the UDP echo. */
    public int udpPort() {
        return udp.getLocalPort();
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        udp.close();
        server.stop(0);
        executor.shutdownNow();
    }

    private void download(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long size = query != null && query.contains("size=") ? Long.parseLong(query.replaceAll(".*size=(\\d+).*", "$1")) : 1000000;
        byte[] buffer = new byte[65536];
        exchange.sendResponseHeaders(200, size);
        try (OutputStream body = exchange.getResponseBody()) {
            for (long left = size; left > 0; ) {
                int n = (int) Math.min(left, buffer.length);
                body.write(buffer, 0, n);
                bytesSent.addAndGet(n);
                left -= n;
            }
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        lastUploadQuery = exchange.getRequestURI().getQuery();
        long read = 0;
        byte[] buffer = new byte[65536];
        try (InputStream body = exchange.getRequestBody()) {
            for (int n; (n = body.read(buffer)) > 0; ) {
                read += n;
                bytesReceived.addAndGet(n);
            }
        }
        send(exchange, Long.toString(read).getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
