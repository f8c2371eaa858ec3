package io.sentry.android.replay.screenshot;

import android.graphics.Bitmap;

import io.sentry.android.replay.r;
import io.sentry.SentryLevel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for Sentry's obfuscated canvas screenshot strategy (no registry serves this name): the
 * shared bitmap e (made under the lock f), the flags h (a frame was copied) and j (closed), the
 * surface kept for reuse in k, where frames go (b) and what logs (c).
 */
public class b {
    public final FrameCallback b;
    public final Options c;
    public Bitmap e;
    public final r.Lock f = new r.Lock();
    public final AtomicBoolean h = new AtomicBoolean();
    public final AtomicBoolean j = new AtomicBoolean();
    public final AtomicReference<c> k = new AtomicReference<>();

    public b(FrameCallback frames, Options options) {
        this.b = frames;
        this.c = options;
    }

    /** Takes each captured frame. */
    public interface FrameCallback {
        void Y(Bitmap frame);
    }

    /** The options' logger. */
    public static class Options {
        public final Logger logger;

        public Options(Logger logger) {
            this.logger = logger;
        }
    }

    /** Logs a message, or a message with its error. */
    public interface Logger {
        void k(SentryLevel level, String message);

        void f(SentryLevel level, String message, Throwable error);
    }
}
