/*
 * Handles clicks for several buttons on the speed-test screen, and action decides what a click
 * does in the owning SpeedTestFragment. 0 starts a test or first shows a permission dialog. 1
 * retests unless ConfigService is still running. 2 shares the result as a card. 3 opens
 * AppChooserActivity for a result. 4 closes the result card and resets to the intro. Any other
 * value starts a test.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.json.JSONObject;

public final class ResultClickListener implements View.OnClickListener {
   public final int action;
   public final SpeedTestFragment fragment;

   public ResultClickListener(SpeedTestFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      SpeedTestFragment fragment = this.fragment;
      switch (this.action) {
      case 0:
         // When location should be requested, the test does not start. If the fragment is
         // attached, the ad is hidden and a PermissionRequestCallback dialog is installed. If not,
         // the click does nothing.
         if (fragment.shouldRequestLocation()) {
            if (PermissionUtils.isAttached(fragment)) {
               AdHelper adHelper = fragment.mAdHelper;
               // These getClass calls have no effect beyond failing on a null receiver.
               adHelper.getClass();
               AppPreferences.getInstance().getClass();
               AppPreferences.getInstance().setMonsterActive(true);
               adHelper.hide();
               fragment.mAdHelper.setDialog(new PermissionRequestCallback(fragment, true));
            }
         } else {
            fragment.beginTest();
         }
         return;
      case 1:
         AnalyticsTracker.INSTANCE.trackEvent("tap_home_testagain");
         fragment.configService.getClass();
         // While the service runs, controls are disabled, the again button is blanked with
         // transparent text and made unclickable, and a saving toast is shown. Case 4 makes the
         // button enabled and clickable again.
         if (ConfigService.isRunning()) {
            fragment.setControlsEnabled(false);
            fragment.mLoadingTestButton.setVisibility(View.VISIBLE);
            fragment.mAgainButton.setTextColor(0);
            fragment.mAgainButton.setClickable(false);
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.saving_result), Toast.LENGTH_SHORT).show();
         } else {
            fragment.beginTest();
         }
         return;
      case 2: {
         AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
         tracker.trackEvent("speedtest_fragment", "clicked_share_speedtest");
         ShareParams shareParams = new ShareParams(fragment.mSpeedResultData, false);
         String existingJson = shareParams.result.resultJson;
         // Apps JSON is built only when the result has none. It is written to the database and the
         // in-memory result only if it was built and the result's id is not -1.
         if (existingJson == null || existingJson.isEmpty()) {
            JSONObject json = PermissionUtils.buildAppsJson(fragment.mSpeedResultData);
            long id = fragment.mSpeedResultData.id;
            if (json != null && id != -1L) {
               String resultJson = json.toString();
               SpeedTestDatabase.getInstance(fragment.getContext()).resultDao().updateResultJson(resultJson, id);
               SpeedResultData result = fragment.mSpeedResultData;
               result.resultJson = resultJson;
               shareParams.result = result;
            }
         }

         String event;
         // Any performance not listed, including poor, records the poor share event.
         switch (shareParams.performance) {
         case ROCKET:
            event = "share_generalresult_rocketspeed";
            break;
         case AWESOME:
            event = "share_generalresult_awesome";
            break;
         case VERY_GOOD:
            event = "share_generalresult_verygood";
            break;
         case OK:
            event = "share_generalresult_ok";
            break;
         default:
            event = "share_generalresult_poor";
            break;
         }

         tracker.trackEvent(event);
         Activity activity = fragment.getActivity();
         // With no activity the card is skipped, but both analytics events have already been sent.
         if (activity != null) {
            ViewGroup placeholder = activity.findViewById(android.R.id.content).getRootView().findViewById(R.id.shareLayoutContentPlaceholder);
            SpeedShareCard card = new SpeedShareCard(fragment.requireContext(), placeholder, shareParams);
            // Posting runs DetectorRunnable later from the card root view's message queue, not
            // inside this click.
            card.rootView.post(new DetectorRunnable(card, 24));
         }
         return;
      }
      case 3:
         AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "clicked_add_more_text_button");
         // Starts the chooser with request code 0 and no options bundle.
         fragment.startActivityForResult(new Intent(fragment.getContext(), AppChooserActivity.class), 0, null);
         return;
      case 4: {
         SpeedTestFragment.fadeOut(fragment.mUploadMeteor);
         fragment.mProgressBar.setAlpha(0.0F);
         Handler handler = fragment.handler;
         // Pending progress updates are removed and a running animator is ended before the reset,
         // so neither acts on the views afterwards.
         handler.removeCallbacks(fragment.updateRunnable);
         Animator animator = fragment.mAnimator;
         if (animator != null && animator.isRunning()) {
            fragment.mAnimator.end();
         }

         fragment.resetForTest();
         fragment.mAgainButton.setEnabled(true);
         fragment.mAgainButton.setClickable(true);
         // Slides the result card down by the screen height over 400 ms.
         fragment.mCardSpeedTest.animate().translationY(fragment.mScreenHeight).setDuration(400L).start();
         fragment.placeIntroCircles();
         // Posted on the same handler whose updateRunnable was just removed, to run one second
         // later.
         handler.postDelayed(new DelayedRunnable(fragment, 1), 1000L);
         fragment.mButtonCloseCard.setAlpha(0.0F);
         fragment.mButtonCloseCard.setEnabled(false);
         // Restores the app name as the title that the result view had replaced.
         fragment.setTitle(fragment.getString(R.string.app_name));
         return;
      }
      default:
         // Any action value outside 0 to 4 just starts a test.
         fragment.beginTest();
         return;
      }
   }
}
