package io.sentry.config;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Stand-in for Sentry's obfuscated file-stream helper: it hands each stream to the served Sentry's file instrumentation. */
public final class a {
    private a() {
    }

    public static FileOutputStream g(File file, FileOutputStream stream, boolean append) throws FileNotFoundException {
        return io.sentry.instrumentation.file.SentryFileOutputStream.Factory.create(stream, file, append);
    }

    public static FileInputStream f(FileInputStream stream, FileDescriptor descriptor) {
        return io.sentry.instrumentation.file.SentryFileInputStream.Factory.create(stream, descriptor);
    }
}
