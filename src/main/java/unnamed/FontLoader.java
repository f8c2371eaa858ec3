/*
 * A static helper with a private constructor; load passes the context and font id straight to
 * ResourcesCompat.getFont.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Loads a font resource (through androidx's ResourcesCompat). */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface load(Context context, int fontResId) {
        return ResourcesCompat.getFont(context, fontResId);
    }
}
