/*
 * Extends MultiAutoCompleteTextView with three helpers: one for background tint, one for
 * compound-drawable tint and one for emoji input. The constructor applies the theme, reads the
 * popup background, lets each helper load its attributes, then swaps in the emoji helper's key
 * listener. Framework setters call the superclass first and then tell the matching helper, and the
 * support tint getters and setters forward to a helper.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

import meteor.test.and.grade.internet.connection.speed.R;

public final class TintedMultiAutoCompleteTextView extends MultiAutoCompleteTextView {
    public static final int[] POPUP_ATTRS = {android.R.attr.popupBackground};
    public final AppCompatBackgroundHelper backgroundTintHelper;
    public final EmojiEditTextHelper emojiHelper;
    public final AppCompatCompoundDrawablesHelper compoundDrawablesHelper;

    public TintedMultiAutoCompleteTextView(Context context, AttributeSet attributeSet) {
        // The same default style attribute is passed to every helper below, so they all read from
        // one style.
        super(context, attributeSet, R.attr.autoCompleteTextViewStyle);
        ThemeChecker.checkTheme(context);
        ThemeOverlayHelper.applyTheme(this, getContext());
        AppComponents attributes = AppComponents.obtainStyledAttributes(getContext(), attributeSet, POPUP_ATTRS, R.attr.autoCompleteTextViewStyle);
        // Only index 0 of POPUP_ATTRS is read, and the drop-down background changes only when that
        // attribute is present.
        if (((TypedArray) attributes.typedArray).hasValue(0)) {
            setDropDownBackgroundDrawable(attributes.getDrawable(0));
        }
        // Released once the drawable is read; it must not be used afterwards.
        attributes.recycle();
        AppCompatBackgroundHelper appCompatBackgroundHelper = new AppCompatBackgroundHelper(this);
        this.backgroundTintHelper = appCompatBackgroundHelper;
        appCompatBackgroundHelper.loadFromAttributes(attributeSet, R.attr.autoCompleteTextViewStyle);
        AppCompatCompoundDrawablesHelper appCompatCompoundDrawablesHelper = new AppCompatCompoundDrawablesHelper(this);
        this.compoundDrawablesHelper = appCompatCompoundDrawablesHelper;
        appCompatCompoundDrawablesHelper.loadFromAttributes(attributeSet, R.attr.autoCompleteTextViewStyle);
        // Tints are applied at once so drawables loaded from attributes are tinted from the start.
        appCompatCompoundDrawablesHelper.applyCompoundDrawablesTints();
        EmojiEditTextHelper emojiEditTextHelper = new EmojiEditTextHelper(this, 4);
        this.emojiHelper = emojiEditTextHelper;
        emojiEditTextHelper.loadFromAttributes(attributeSet, R.attr.autoCompleteTextViewStyle);
        KeyListener keyListener = getKeyListener();
        // A NumberKeyListener is kept as set and the constructor ends here.
        if (keyListener instanceof NumberKeyListener) {
            return;
        }
        // Focus, click and input-type state are saved because replacing the key listener through
        // TextView can change them; they are restored after the swap.
        boolean isFocusable = isFocusable();
        boolean isClickable = isClickable();
        boolean isLongClickable = isLongClickable();
        int inputType = getInputType();
        KeyListener emojiKeyListener = emojiEditTextHelper.getKeyListener(keyListener);
        // The helper may hand back the same listener, and then nothing is replaced.
        if (emojiKeyListener != keyListener) {
            // super is called directly, since this class's setKeyListener would pass the listener
            // through the helper a second time.
            super.setKeyListener(emojiKeyListener);
            setRawInputType(inputType);
            setFocusable(isFocusable);
            setClickable(isClickable);
            setLongClickable(isLongClickable);
        }
    }

    @Override // android.widget.TextView, android.view.View
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        AppCompatBackgroundHelper appCompatBackgroundHelper = this.backgroundTintHelper;
        // Null checks here and in other overrides cover calls made by the superclass constructor,
        // before the helper fields are assigned.
        if (appCompatBackgroundHelper != null) {
            // Both tints are reapplied so they follow the new drawable state.
            appCompatBackgroundHelper.applySupportBackgroundTint();
        }
        AppCompatCompoundDrawablesHelper appCompatCompoundDrawablesHelper = this.compoundDrawablesHelper;
        if (appCompatCompoundDrawablesHelper != null) {
            appCompatCompoundDrawablesHelper.applyCompoundDrawablesTints();
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        AppCompatBackgroundHelper appCompatBackgroundHelper = this.backgroundTintHelper;
        if (appCompatBackgroundHelper != null) {
            return appCompatBackgroundHelper.getSupportBackgroundTintList();
        }
        // Null when no helper is set.
        return null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        AppCompatBackgroundHelper appCompatBackgroundHelper = this.backgroundTintHelper;
        if (appCompatBackgroundHelper != null) {
            return appCompatBackgroundHelper.getSupportBackgroundTintMode();
        }
        return null;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        // No null check, so this is only valid after construction.
        return this.compoundDrawablesHelper.getCompoundDrawablesTintList();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.compoundDrawablesHelper.getCompoundDrawablesTintMode();
    }

    @Override // android.widget.TextView
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection onCreateInputConnection = super.onCreateInputConnection(editorInfo);
        // The editor info is filled in by InputConnectionHelper before the emoji helper wraps the
        // connection.
        InputConnectionHelper.applyEditorInfo(editorInfo, onCreateInputConnection, this);
        return this.emojiHelper.onCreateInputConnection(onCreateInputConnection, editorInfo);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        AppCompatBackgroundHelper appCompatBackgroundHelper = this.backgroundTintHelper;
        if (appCompatBackgroundHelper != null) {
            // Told after the framework has installed the new drawable.
            appCompatBackgroundHelper.onSetBackgroundDrawable();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        AppCompatBackgroundHelper appCompatBackgroundHelper = this.backgroundTintHelper;
        if (appCompatBackgroundHelper != null) {
            appCompatBackgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override // android.widget.TextView
    public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        AppCompatCompoundDrawablesHelper appCompatCompoundDrawablesHelper = this.compoundDrawablesHelper;
        if (appCompatCompoundDrawablesHelper != null) {
            // Tints are reapplied to the drawables just set.
            appCompatCompoundDrawablesHelper.applyCompoundDrawablesTints();
        }
    }

    @Override // android.widget.TextView
    public final void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        AppCompatCompoundDrawablesHelper appCompatCompoundDrawablesHelper = this.compoundDrawablesHelper;
        if (appCompatCompoundDrawablesHelper != null) {
            appCompatCompoundDrawablesHelper.applyCompoundDrawablesTints();
        }
    }

    @Override
    public void setDropDownBackgroundResource(int resId) {
        // The resource is loaded with this view's context through DrawableLoader before being set.
        setDropDownBackgroundDrawable(DrawableLoader.getDrawable(getContext(), resId));
    }

    public void setEmojiCompatEnabled(boolean enabled) {
        this.emojiHelper.setEnabled(enabled);
    }

    @Override // android.widget.TextView
    public void setKeyListener(KeyListener keyListener) {
        // Every later listener passes through the emoji helper, which may return it unchanged.
        super.setKeyListener(this.emojiHelper.getKeyListener(keyListener));
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        AppCompatBackgroundHelper appCompatBackgroundHelper = this.backgroundTintHelper;
        if (appCompatBackgroundHelper != null) {
            appCompatBackgroundHelper.setSupportBackgroundTintList(colorStateList);
        }
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        AppCompatBackgroundHelper appCompatBackgroundHelper = this.backgroundTintHelper;
        if (appCompatBackgroundHelper != null) {
            appCompatBackgroundHelper.setSupportBackgroundTintMode(mode);
        }
    }

    public void setSupportCompoundDrawablesTintList(ColorStateList colorStateList) {
        AppCompatCompoundDrawablesHelper appCompatCompoundDrawablesHelper = this.compoundDrawablesHelper;
        appCompatCompoundDrawablesHelper.setCompoundDrawablesTintList(colorStateList);
        // Unlike the background setters, compound tints are applied right after the value is
        // stored.
        appCompatCompoundDrawablesHelper.applyCompoundDrawablesTints();
    }

    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        AppCompatCompoundDrawablesHelper appCompatCompoundDrawablesHelper = this.compoundDrawablesHelper;
        appCompatCompoundDrawablesHelper.setCompoundDrawablesTintMode(mode);
        appCompatCompoundDrawablesHelper.applyCompoundDrawablesTints();
    }

    @Override // android.widget.TextView
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        AppCompatCompoundDrawablesHelper appCompatCompoundDrawablesHelper = this.compoundDrawablesHelper;
        if (appCompatCompoundDrawablesHelper != null) {
            // Gets the appearance resource after the superclass has applied it.
            appCompatCompoundDrawablesHelper.onSetTextAppearance(context, resId);
        }
    }
}
