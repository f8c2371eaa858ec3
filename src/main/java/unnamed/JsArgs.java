package unnamed;

/** The app's shared static helpers. */
public final class JsArgs {
    /** What load was given, kept as it came: nothing here reads or decodes it. */
    public static String key;
    public static String blob;

    private JsArgs() {
    }

    public static void load(String key, String blob) {
        JsArgs.key = key;
        JsArgs.blob = blob;
    }
}
