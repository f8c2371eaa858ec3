/*
 * After each text edit, scrolls the given scroll view to its bottom so growing text stays in
 * sight; the before and during callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ScrollView;

import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/** The feedback text's watcher: as the text grows, the screen scrolls down to keep it in sight. */
public final class TextChangeWatcher implements TextWatcher {
    public final MessageMonsterActivity activity;
    public final ScrollView scrollView;

    public TextChangeWatcher(MessageMonsterActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        // A ScrollView holds one child, whose height is the whole content height, so scrolling
        // there lands at the end once the view clamps it.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
    }
}
