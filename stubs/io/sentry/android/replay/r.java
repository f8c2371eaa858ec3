package io.sentry.android.replay;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Sentry's obfuscated replay cache (no registry serves this name): frames in p, guarded
 * by the lock n.
 */
public class r {
    public final Lock n = new Lock();
    public final ArrayList<Object> p = new ArrayList<>();

    /** A lock taken by a(), released when what a() returns is closed. */
    public static class Lock {
        private final ReentrantLock lock = new ReentrantLock();

        public AutoCloseable a() {
            lock.lock();
            return lock::unlock;
        }
    }
}
