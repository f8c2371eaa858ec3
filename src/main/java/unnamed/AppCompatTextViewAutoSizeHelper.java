package unnamed;

import androidx.appcompat.widget.AppCompatTextView;

public final class AppCompatTextViewAutoSizeHelper extends AutoSizeHelperBase {
    public final AppCompatTextView textView;

    public AppCompatTextViewAutoSizeHelper(AppCompatTextView textView) {
        super(textView);
        this.textView = textView;
    }

    /**
     * The size is applied through the text view itself instead of the base class.
     */
    @Override
    public final void setRawTextSize(int unit, float size) {
        this.textView.setTextSize(unit, size);
    }
}
