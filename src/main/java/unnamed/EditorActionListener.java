package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;
import meteor.test.and.grade.internet.connection.speed.activities.TestDetailsActivity;

/** An IME action on a text field; kind 1: the details screen's name field ends editing (saving the name); kind 0: the feedback text sends the feedback. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final Object target;
    public final int kind;

    public EditorActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Any action id triggers this, not only done or send.
        if (kind == 1) {
            ((TestDetailsActivity) target).toggleNameEdit();
            // Returning true consumes the action, so the default handling does not run.
            return true;
        }
        if (kind == 0) {
            MessageMonsterActivity.sendFeedback((MessageMonsterActivity) target);
            return true;
        }
        // Other kinds leave the action to the default handling.
        return false;
    }
}
