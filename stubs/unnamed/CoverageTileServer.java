package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the coverage tile server (an outside host that these machines lack), as a small HTTP
 * server on 127.0.0.1. It keeps the coverage samples it is given (operator, network type, place and
 * quality 0-1) and draws from them: /tiles/z/x/y.png?operator=&types=&colorBlind= is a 256 px PNG that
 * colours each sample of the chosen operator (0: all) and types from red (bad) to green (good), or to
 * blue with colorBlind=true, and /operators?top=&right=&bottom=&left= lists, as JSON, the operators with
 * samples in that area. The setting pref_coverage_url points the app at url().
 */
public final class CoverageTileServer {
    /** One measured place. */
    public static final class Sample {
        final int operatorId;
        final String operatorName, type;
        final double latitude, longitude, quality;

        public Sample(int operatorId, String operatorName, String type, double latitude, double longitude, double quality) {
            this.operatorId = operatorId;
            this.operatorName = operatorName;
            this.type = type;
            this.latitude = latitude;
            this.longitude = longitude;
            this.quality = quality;
        }
    }

    public final List<Sample> samples = new CopyOnWriteArrayList<>();
    /** The query of every tile request, and how many tiles had a sample drawn on them. */
    public final List<String> tileQueries = new CopyOnWriteArrayList<>();
    public final AtomicLong tilesDrawn = new AtomicLong();
    private final HttpServer server;

    public CoverageTileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        server.createContext("/tiles/", this::tile);
        server.createContext("/operators", this::operators);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void tile(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replace(".png", "").split("/");
        Map<String, String> query = query(exchange);
        tileQueries.add(exchange.getRequestURI().getQuery());
        int zoom = Integer.parseInt(path[2]), x = Integer.parseInt(path[3]), y = Integer.parseInt(path[4]);
        int operator = Integer.parseInt(query.getOrDefault("operator", "0"));
        List<String> types = List.of(query.getOrDefault("types", "").split(","));
        boolean colorBlind = Boolean.parseBoolean(query.get("colorBlind"));
        double n = 1 << zoom;
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        boolean drawn = false;
        for (Sample s : samples) {
            if ((operator != 0 && s.operatorId != operator) || !types.contains(s.type)) continue;
            double sin = Math.sin(Math.toRadians(s.latitude));
            int px = (int) (((s.longitude + 180) / 360 * n - x) * 256);
            int py = (int) (((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * n - y) * 256);
            if (px < 0 || py < 0 || px > 255 || py > 255) continue;
            int good = (int) Math.round(255 * Math.max(0, Math.min(1, s.quality)));
            int color = 0xC0000000 | (255 - good) << 16 | (colorBlind ? good : good << 8);
            for (int dx = -4; dx <= 4; dx++) {
                for (int dy = -4; dy <= 4; dy++) {
                    int cx = px + dx, cy = py + dy;
                    if (cx >= 0 && cy >= 0 && cx < 256 && cy < 256) image.setRGB(cx, cy, color);
                }
            }
            drawn = true;
        }
        if (!drawn) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        tilesDrawn.incrementAndGet();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, png.toByteArray());
    }

    private void operators(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        double top = Double.parseDouble(q.getOrDefault("top", "90")), bottom = Double.parseDouble(q.getOrDefault("bottom", "-90"));
        double left = Double.parseDouble(q.getOrDefault("left", "-180")), right = Double.parseDouble(q.getOrDefault("right", "180"));
        Map<Integer, String> found = new HashMap<>();
        for (Sample s : samples) {
            boolean inside = s.latitude <= top && s.latitude >= bottom
                    && (left <= right ? s.longitude >= left && s.longitude <= right : s.longitude >= left || s.longitude <= right);
            if (inside) found.put(s.operatorId, s.operatorName);
        }
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<Integer, String> e : found.entrySet()) {
            if (json.length() > 1) json.append(',');
            json.append("{\"id\":").append(e.getKey()).append(",\"name\":\"").append(e.getValue().replace("\"", "\\\"")).append("\"}");
        }
        send(exchange, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
