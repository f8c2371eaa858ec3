package unnamed;

import android.content.Intent;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * The chooser's buttons. Kind 0 asks for more apps on the feedback screen, with its "idea" topic;
 * kind 1 saves the choice and goes back with result 2, which starts a test.
 */
public final class ChooserClickListener implements View.OnClickListener {
    public final AppChooserActivity activity;
    public final int kind;

    public ChooserClickListener(AppChooserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 acts as kind 1.
        if (kind == 0) {
            Intent intent = new Intent(activity, MessageMonsterActivity.class);
            intent.putExtra("INTENT_ACTION_REQUEST_MORE_APPS", true);
            // The extra makes the feedback screen open on its request-more-apps topic.
            activity.startActivity(intent);
        } else {
            activity.saveAndFinish(true);
        }
    }
}
