package unnamed;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the server of the video test's stream, on 127.0.0.1. At its start it makes a WebM
 * stream by code: one 320x240 VP8 video track of the given number of frames per second and
 * seconds, each frame's bytes made from its number. GET /video.webm sends the stream and counts the
 * bytes sent; HEAD tells its type and length.
 */
public final class VideoServer {
    public final byte[] stream;
    public final AtomicLong bytesSent = new AtomicLong();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public VideoServer(int framesPerSecond, int seconds) throws IOException {
        stream = webm(framesPerSecond, framesPerSecond * seconds);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        server.createContext("/video.webm", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/webm");
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.sendResponseHeaders(200, head ? -1 : stream.length);
            try (OutputStream body = exchange.getResponseBody()) {
                for (int at = 0; !head && at < stream.length; at += 8192) {
                    int n = Math.min(8192, stream.length - at);
                    body.write(stream, at, n);
                    bytesSent.addAndGet(n);
                }
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** EBML header, then a segment of the info (1 ms ticks, the duration), the track and one cluster of simple blocks. */
    private static byte[] webm(int framesPerSecond, int frames) {
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        element(blocks, 0xE7, number(0, 1));
        for (int i = 0; i < frames; i++) {
            byte[] frame = new byte[4000];
            for (int j = 0; j < frame.length; j++) frame[j] = (byte) (i * 31 + j);
            // track 1, time in ticks, keyframe flag on each second's first frame
            element(blocks, 0xA3, join(new byte[] {(byte) 0x81}, number(i * 1000L / framesPerSecond, 2),
                    new byte[] {(byte) (i % framesPerSecond == 0 ? 0x80 : 0)}, frame));
        }
        byte[] info = join(element(0x2AD7B1, number(1000000, 3)), element(0x4489, number(Float.floatToIntBits(frames * 1000f / framesPerSecond), 4)));
        byte[] video = join(element(0xB0, number(320, 2)), element(0xBA, number(240, 2)));
        byte[] track = join(element(0xD7, number(1, 1)), element(0x73C5, number(1, 1)), element(0x83, number(1, 1)),
                element(0x86, "V_VP8".getBytes()), element(0x23E383, number(1_000_000_000L / framesPerSecond, 4)), element(0xE0, video));
        return join(element(0x1A45DFA3, join(element(0x4282, "webm".getBytes()), element(0x4287, number(2, 1)), element(0x4285, number(2, 1)))),
                element(0x18538067, join(element(0x1549A966, info), element(0x1654AE6B, element(0xAE, track)),
                        element(0x1F43B675, blocks.toByteArray()))));
    }

    /** An element: its id, its size as an 8-byte number, its data. */
    private static void element(ByteArrayOutputStream out, int id, byte[] data) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) out.write(id >>> shift);
        }
        out.write(0x01);
        out.write(number(data.length, 7), 0, 7);
        out.write(data, 0, data.length);
    }

    private static byte[] element(int id, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        element(out, id, data);
        return out.toByteArray();
    }

    private static byte[] number(long value, int bytes) {
        byte[] out = new byte[bytes];
        for (int i = 0; i < bytes; i++) out[i] = (byte) (value >>> (8 * (bytes - 1 - i)));
        return out;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
