/*
 * Gives a title string for an Android Context.
 */
package unnamed;

import android.content.Context;

public interface TitleProvider {
    String getTitle(Context context);
}
