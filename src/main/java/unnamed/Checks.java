package unnamed;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.viewmodel.CreationExtras;

import meteor.test.and.grade.internet.connection.speed.R;

/** Static helpers that several classes share. */
public final class Checks {
    private Checks() {
    }

    /** The saved state of the view model that these extras create. */
    public static SavedStateHandle createService(CreationExtras extras) {
        return SavedStateHandleSupport.createSavedStateHandle(extras);
    }

    /** The header's text for the current connection: "Wi-Fi name", "Operator 4G" or "No connection". */
    public static String describeConnection(Context context, ServerInfo serverInfo) {
        // An empty SSID or "<unknown ssid>" falls back to the plain Wi-Fi label.
        if (serverInfo.type == ServerType.WIFI) {
            return serverInfo.ssid.isEmpty() || serverInfo.ssid.equals("<unknown ssid>")
                    ? context.getString(R.string.connection_wifi) : serverInfo.ssid;
        }
        // Any type other than Wi-Fi or mobile counts as no connection.
        if (serverInfo.type != ServerType.MOBILE) {
            return context.getString(R.string.connection_none);
        }
        String generation;
        // Network-type values: -1 and 0 give no suffix, and any value not listed, a newer one
        // included, counts as 3G.
        switch (serverInfo.networkType) {
            case 20: generation = "5G"; break;
            case 13: generation = "4G"; break;
            case 1: case 2: case 4: case 7: case 11: case 16: generation = "2G"; break;
            case -1: case 0: generation = ""; break;
            default: generation = "3G";
        }
        String name = serverInfo.operator.isEmpty() ? context.getString(R.string.connection_mobile) : serverInfo.operator;
        // For example, operator "X" on type 13 gives "X 4G"; with no generation, just the name.
        return generation.isEmpty() ? name : name + " " + generation;
    }

    /** Fails with this message (an illegal state). */
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    /** Fails with an IllegalArgumentException (a value that is not accepted). */
    public static void fail() {
        throw new IllegalArgumentException();
    }

    /** Fails with this message when the reference is null; returns it. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Fails with this message on the main thread, where a blocking wait would freeze the app. */
    public static void checkNotMainThread(String message) {
        // Compares loopers, so it also works on a thread with no looper, where myLooper() is null.
        if (android.os.Looper.getMainLooper() == android.os.Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** Fails on a handler thread (one that runs a Looper other than the main one), which may be the one that delivers what is awaited. */
    public static void checkNotHandlerThread() {
        android.os.Looper looper = android.os.Looper.myLooper();
        // The main thread passes here; checkNotMainThread is the check for it.
        if (looper != null && looper != android.os.Looper.getMainLooper()) {
            throw new IllegalStateException("Must not be called on a handler thread");
        }
    }

    /** Fails with an IllegalStateException when the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Fails with an IllegalArgumentException when the expression is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Fails with an IndexOutOfBoundsException unless 0 <= index < size; returns the index. */
    public static int checkIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return index;
    }

    /** Fails with an IllegalArgumentException when the string is null or empty; returns it. */
    public static String checkNotEmpty(String value) {
        if (android.text.TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    /** Fails with a NullPointerException when the reference is null; returns it. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /** Closes the stream, ignoring a null one and any IOException. */
    public static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (java.io.IOException ignored) {
        }
    }

    /** The target name at the index of the name among the source names, or null. */
    public static String translate(String name, String[] sources, String[] targets) {
        // Only the first min(sources, targets) entries are searched, so a source with no target
        // gives null. When a name repeats, the first match wins.
        for (int i = 0; i < Math.min(sources.length, targets.length); i++) {
            if (sources[i].equals(name)) {
                return targets[i];
            }
        }
        return null;
    }
}
