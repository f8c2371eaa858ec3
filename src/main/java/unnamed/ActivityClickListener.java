package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/** The feedback screen's clicks: kind 0 (the toolbar's up button) leaves it, kind 1 sends the feedback. */
public final class ActivityClickListener implements View.OnClickListener {
    public final MessageMonsterActivity activity;
    public final int kind;

    public ActivityClickListener(MessageMonsterActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 sends the feedback, not only 1.
        if (kind == 0) {
            activity.finish();
        } else {
            // sendFeedback is static and is given the activity it sends from.
            MessageMonsterActivity.sendFeedback(activity);
        }
    }
}
