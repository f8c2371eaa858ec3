/*
 * One class with two roles, chosen by the constructor. Built with a text view, it wraps emoji2's
 * EmojiEditTextHelper and forwards key-listener, input-connection and enable calls to it. Built
 * with a thread name, it acts as a ThreadFactory. The fields of each role are null in the other,
 * so an instance should only get the calls of the role it was built for.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.ThreadFactory;

import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The emoji support of an edit text (kind 4), handed on to emoji2's EmojiEditTextHelper; kind 5 is the
 * video player's thread factory, which names its threads.
 */
public class EmojiEditTextHelper implements ThreadFactory {
    public final int kind;
    private final TextView view;
    private final androidx.emoji2.viewsintegration.EmojiEditTextHelper helper;
    private final String threadName;

    public EmojiEditTextHelper(TextView view, int kind) {
        this.view = view;
        this.kind = kind;
        // The view must be an EditText, or this cast throws.
        this.helper = new androidx.emoji2.viewsintegration.EmojiEditTextHelper((EditText) view, false);
        this.threadName = null;
    }

    public EmojiEditTextHelper(String threadName) {
        this.view = null;
        this.kind = 5;
        this.helper = null;
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread from this factory gets the same name.
        return new Thread(runnable, threadName);
    }

    /** Emoji support is on unless the view's emojiCompatEnabled attribute turns it off. */
    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // Reads the AppCompatTextView attributes under the given default style; the finally block
        // recycles the TypedArray even when the read throws.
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
        // A null connection comes back as null without reaching emoji2.
        return inputConnection == null ? null : helper.onCreateInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }
}
