package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** The app's shared static helpers. */
public final class JsArgs {
    /** What load was given, kept as it came: nothing here reads or decodes it. */
    public static String key;
    /**
     * Both fields are replaced together by load; a later call overwrites the earlier pair.
     */
    public static String blob;

    private JsArgs() {
    }

    public static void load(String key, String blob) {
        JsArgs.key = key;
        JsArgs.blob = blob;
    }

    /** 0 when the permission is granted, as Context.checkSelfPermission. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /** Fails when the method was given fewer than min arguments. */
    public static void checkMinArgs(String method, int min, java.util.List args) {
        // A count equal to min passes: with min 2, two arguments are accepted.
        if (args.size() < min) {
            throw new IllegalArgumentException(method + " expects at least " + min + " arguments, got " + args.size());
        }
    }

    /** Fails when the method was given more than max arguments. */
    public static void checkMaxArgs(String method, int max, java.util.List args) {
        // A count equal to max passes: with max 3, four arguments fail.
        if (args.size() > max) {
            throw new IllegalArgumentException(method + " expects at most " + max + " arguments, got " + args.size());
        }
    }

    /** The value as text; null stays null. */
    public static String asString(Object value) {
        // Uses the object's own toString.
        return value == null ? null : value.toString();
    }
}
