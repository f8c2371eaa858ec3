package unnamed;

import android.content.Context;

import java.util.Locale;

/** Finds a resource's id by its name; the class names its type (Drawable: a drawable). */
public final class ResourceResolver {
    private ResourceResolver() {
    }

    /** The id, or 0 when the app has no resource of that name and type. */
    public static int resolve(String name, Class<?> type, Context context) {
        // The simple name in lower case, e.g. Drawable gives "drawable". Locale.ROOT keeps locale
        // case rules, such as Turkish dotless i, out of it.
        return context.getResources().getIdentifier(name, type.getSimpleName().toLowerCase(Locale.ROOT), context.getPackageName());
    }
}
