/*
 * Base for code that configures a StaticLayout.Builder from a TextView, with a shared reflective
 * read of the view's horizontal scrolling flag.
 */
package unnamed;

import android.text.StaticLayout;
import android.widget.TextView;

public abstract class StaticLayoutApplier {
    public abstract void applyToBuilder(StaticLayout.Builder builder, TextView view);

    public boolean isHorizontallyScrolling(TextView view) {
        return (Boolean) ReflectionHelper.invokeMethod(view, Boolean.FALSE, "getHorizontallyScrolling");
    }
}
