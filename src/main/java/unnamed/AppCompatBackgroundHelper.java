/*
 * Holds a background tint list and mode for one view, taken first from its styled attributes and
 * later from setters. It applies them again to the view's current background whenever either value
 * changes or the background is replaced. Because the tint is kept here and not in the drawable, a
 * new background gets the same tint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.R;

/** Tints a view's background with the tint list and mode that its attributes or setters give. */
public final class AppCompatBackgroundHelper {
    private final View view;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode;

    public AppCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray array = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        // The array is recycled in the finally block even if reading an attribute throws, and the
        // tint is applied only after both values are read.
        try {
            if (array.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                tintList = array.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint);
            }
            if (array.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // The attribute's integer is used as an index into the PorterDuff.Mode constants,
                // in their declared order.
                tintMode = PorterDuff.Mode.values()[array.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, 0)];
            }
        } finally {
            array.recycle();
        }
        applySupportBackgroundTint();
    }

    /** Applies the tint to the current background, in the view's state. */
    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        // With no background there is nothing to tint, and with neither value set the drawable
        // keeps its own tint.
        if (background == null || (tintList == null && tintMode == null)) {
            return;
        }
        if (tintList != null) {
            background.setTintList(tintList);
        }
        if (tintMode != null) {
            background.setTintMode(tintMode);
        }
        // A stateful drawable is given the view's state so that a tint list picks the colour for
        // it, for example the pressed colour while the view is pressed.
        if (background.isStateful()) {
            background.setState(view.getDrawableState());
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        return tintList;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return tintMode;
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        tintList = colorStateList;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
        applySupportBackgroundTint();
    }

    public void onSetBackgroundDrawable() {
        applySupportBackgroundTint();
    }

    public void onSetBackgroundResource(int resId) {
        applySupportBackgroundTint();
    }
}
