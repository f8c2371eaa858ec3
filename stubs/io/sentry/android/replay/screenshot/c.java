package io.sentry.android.replay.screenshot;

import android.media.ImageReader;

/**
 * Stand-in for Sentry's obfuscated screenshot surface (no registry serves this name): an image
 * reader of c by n pixels.
 */
public class c implements AutoCloseable {
    public final ImageReader q;
    public final int c;
    public final int n;

    public c(ImageReader reader, int width, int height) {
        this.q = reader;
        this.c = width;
        this.n = height;
    }

    @Override
    public void close() {
        q.close();
    }
}
