/*
 * Holds a tint list and mode for a text view's compound drawables, read from its styled attributes
 * or set later, and hands them to TextViewCompat. Loading attributes and the setters only store
 * the values. They reach the drawables only when applyCompoundDrawablesTints runs, so a caller
 * must call it after loading or setting.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import meteor.test.and.grade.internet.connection.speed.R;

/** Tints a text view's compound drawables with the tint list and mode that its attributes or setters give. */
public final class AppCompatCompoundDrawablesHelper {
    private final TextView view;
    private ColorStateList tintList;
    private PorterDuff.Mode tintMode;

    public AppCompatCompoundDrawablesHelper(TextView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray array = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.AppCompatTextView, defStyleAttr, 0);
        try {
            if (array.hasValue(R.styleable.AppCompatTextView_drawableTint)) {
                tintList = array.getColorStateList(R.styleable.AppCompatTextView_drawableTint);
            }
            if (array.hasValue(R.styleable.AppCompatTextView_drawableTintMode)) {
                // As for the background tint, the integer indexes PorterDuff.Mode's constants in
                // their declared order.
                tintMode = PorterDuff.Mode.values()[array.getInt(R.styleable.AppCompatTextView_drawableTintMode, 0)];
            }
        } finally {
            array.recycle();
        }
    }

    public void applyCompoundDrawablesTints() {
        // Each value is passed on only when set, so a null field leaves whatever tint the
        // drawables already have.
        if (tintList != null) {
            TextViewCompat.setCompoundDrawableTintList(view, tintList);
        }
        if (tintMode != null) {
            TextViewCompat.setCompoundDrawableTintMode(view, tintMode);
        }
    }

    public ColorStateList getCompoundDrawablesTintList() {
        return tintList;
    }

    public PorterDuff.Mode getCompoundDrawablesTintMode() {
        return tintMode;
    }

    public void setCompoundDrawablesTintList(ColorStateList colorStateList) {
        // Stored only: the drawables change on the next applyCompoundDrawablesTints call.
        tintList = colorStateList;
    }

    public void setCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        tintMode = mode;
    }

    /** A new text appearance keeps the drawables' tints. */
    public void onSetTextAppearance(Context context, int resId) {
        applyCompoundDrawablesTints();
    }
}
