/*
 * Turns a tap on a consent button into a yes or no and hands it to the activity's consent
 * controller.
 */
package unnamed;

import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;

/** The consent screen's buttons: caseIndex 0 agrees to data collection, 1 declines it. */
public final class AgreementClickListener implements View.OnClickListener {
    public final AgreementActivity activity;
    public final int caseIndex;

    public AgreementClickListener(AgreementActivity activity, int caseIndex) {
        this.activity = activity;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onClick(View view) {
        // Only index 0 counts as agreement, and any other index is passed on as a refusal.
        activity.consentController.onConsent(caseIndex == 0);
    }
}
