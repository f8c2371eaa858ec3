package unnamed;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.R;

/** The emoji support of an edit text (kind 4), handed on to emoji2's EmojiEditTextHelper. */
public class EmojiEditTextHelper {
    public final int kind;
    private final TextView view;
    private final androidx.emoji2.viewsintegration.EmojiEditTextHelper helper;

    public EmojiEditTextHelper(TextView view, int kind) {
        this.view = view;
        this.kind = kind;
        this.helper = new androidx.emoji2.viewsintegration.EmojiEditTextHelper((EditText) view, false);
    }

    /** Emoji support is on unless the view's emojiCompatEnabled attribute turns it off. */
    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray array = view.getContext().obtainStyledAttributes(attributeSet, R.styleable.AppCompatTextView, defStyleAttr, 0);
        try {
            setEnabled(array.getBoolean(R.styleable.AppCompatTextView_emojiCompatEnabled, true));
        } finally {
            array.recycle();
        }
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        return helper.getKeyListener(keyListener);
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        return inputConnection == null ? null : helper.onCreateInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }
}
