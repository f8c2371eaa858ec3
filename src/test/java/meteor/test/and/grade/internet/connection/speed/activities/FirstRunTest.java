/*
 * Walks the first-run path and the main screen. WelcomeActivity shows progress until the
 * configuration's ready notice. After that, Let's go records terms acceptance and opens
 * AgreementActivity on the first run, or MainActivity later. AgreementActivity and
 * SettingsDataCollectionActivity write the consent to both the app preferences and the SDK
 * storage. The SDK value shows up only after settle polls for it. The MainActivity tests cover its
 * tabs, drawer, back handling and mascot tips. Each test ends by clearing the Koin holder and
 * stopping Koin.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.R;
import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.KeyValueStore;
import unnamed.KoinHolder;
import unnamed.ReadyNotifier;
import unnamed.ServiceLocator;

/** The welcome screen, the consent screen, the main screen's tabs, drawer and mascot tips. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @After
    public void stopContainer() {
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    static SharedPreferences prefs() {
        return AppPreferences.getInstance().getPreferences();
    }

    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms, about three seconds. It then returns without failing, and the
        // caller's assertions report the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent next(Activity activity) {
        // Each call removes and returns the next started activity intent, or null when none is
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the link of the text that covers the given word. */
    static void tapLink(TextView view, String word) {
        Spanned text = (Spanned) view.getText();
        // The word must be present; the span lookup then covers exactly its characters.
        int at = text.toString().indexOf(word);
        ClickableSpan[] spans = text.getSpans(at, at + word.length(), ClickableSpan.class);
        // Exactly one clickable span must cover the word, so the tap is unambiguous.
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    @Test
    public void welcomeShowsProgressUntilReadyThenLetsGoOpensConsentOnFirstRunOnly() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View progress = welcome.findViewById(R.id.loadingConfigProgress);
        View letsGo = welcome.findViewById(R.id.btLetsGo);
        // One of the two shows at a time: the progress until the configuration is ready.
        assertEquals(letsGo.getVisibility() != View.VISIBLE, progress.getVisibility() == View.VISIBLE);
        settle(() -> letsGo.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, letsGo.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        letsGo.performClick();
        // Let's go itself stores the terms acceptance.
        assertTrue(prefs().getBoolean("pref_terms_accepted", false));
        assertEquals(AgreementActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Clearing the first-launch flag makes Let's go skip the consent screen.
        prefs().edit().putBoolean("pref_is_first_time_launch", false).commit();
        WelcomeActivity later = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle(() -> later.letsGoButton.getVisibility() == View.VISIBLE);
        later.letsGoButton.performClick();
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());

        // A destroyed welcome screen no longer listens for the configuration.
        List<?> listeners = ReflectionHelpers.getField(ServiceLocator.get(ReadyNotifier.class), "listeners");
        int listening = listeners.size();
        // Creating and then destroying a welcome screen must leave the count unchanged, so
        // whatever it registers is removed again.
        Robolectric.buildActivity(WelcomeActivity.class).setup().destroy();
        assertEquals(listening, listeners.size());
    }

    @Test
    public void agreeStoresConsentForAppAndSdkOnceAndOpensMain() throws Exception {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // The screen logs its shown event as soon as it is created.
        assertTrue(AnalyticsTracker.events.contains(List.of("agreement_activity", "agreement_shown")));
        activity.agreeButton.performClick();
        KeyValueStore sdk = ServiceLocator.get(AppSession.class).storage();
        settle(() -> sdk.getString("gdpr_consent_given", null) != null);
        // The SDK stores the consent as the string "true".
        assertEquals("true", sdk.getString("gdpr_consent_given", null));
        assertTrue(AppPreferences.getInstance().isDataCollectionAllowed());
        assertTrue(AnalyticsTracker.events.contains(List.of("agreement_activity", "agreement_accepted")));
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A later tap on the other button changes nothing.
        activity.findViewById(R.id.dismissButton).performClick();
        // The screen is already finishing after agreeing, so the dismiss tap starts nothing and
        // the consent stays allowed.
        assertNull(next(activity));
        assertTrue(AppPreferences.getInstance().isDataCollectionAllowed());
    }

    @Test
    public void dismissDeclinesAndLinksOpenDataCollectionSettingsOrBrowser() throws Exception {
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        TextView description = activity.findViewById(R.id.descriptionAgreement);
        // The span text is lowercased before searching, because indexOf is case-sensitive.
        tapLink(description, activity.getString(R.string.on_first_start_message_settings_span).toLowerCase());
        Intent settings = next(activity);
        assertEquals(SettingsDataCollectionActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("EXTRAS_FROM_GDPR_AGREEMENT", false));
        // The settings screen is told it came from the agreement, and its switch state defaults to
        // off.
        assertFalse(settings.getBooleanExtra("EXTRAS_GDPR_STATE", true));

        tapLink(activity.findViewById(R.id.privacyPolicyText), "privacy policy");
        Intent browser = next(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The privacy link opens an https page through a view intent.
        assertTrue(browser.getDataString().startsWith("https://"));

        activity.findViewById(R.id.dismissButton).performClick();
        KeyValueStore sdk = ServiceLocator.get(AppSession.class).storage();
        settle(() -> sdk.getString("gdpr_consent_given", null) != null);
        assertEquals("false", sdk.getString("gdpr_consent_given", null));
        // The key exists in the app preferences even though the consent is false.
        assertTrue(prefs().contains("gdpr_consent_given"));
        assertFalse(AppPreferences.getInstance().isDataCollectionAllowed());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void dataCollectionSwitchStartsFromTheExtraAndStoresTheConsentForAppAndSdk() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsDataCollectionActivity.class)
                .putExtra("EXTRAS_GDPR_STATE", true);
        SettingsDataCollectionActivity activity = Robolectric.buildActivity(SettingsDataCollectionActivity.class, intent).setup().get();
        androidx.appcompat.widget.SwitchCompat sw = activity.findViewById(R.id.swDataCollection);
        assertTrue(sw.isChecked());
        // Opening the screen writes no consent; only a change does.
        assertFalse(prefs().contains("gdpr_consent_given"));
        // Tapping the title toggles the switch as well.
        activity.findViewById(R.id.tvDataContributionTitle).performClick();
        assertFalse(sw.isChecked());
        assertTrue(prefs().contains("gdpr_consent_given"));
        assertFalse(AppPreferences.getInstance().isDataCollectionAllowed());
        KeyValueStore sdk = ServiceLocator.get(AppSession.class).storage();
        settle(() -> "false".equals(sdk.getString("gdpr_consent_given", null)));
        assertEquals("false", sdk.getString("gdpr_consent_given", null));
        // Clicking the switch itself turns the consent back on.
        sw.performClick();
        assertTrue(AppPreferences.getInstance().isDataCollectionAllowed());
        settle(() -> "true".equals(sdk.getString("gdpr_consent_given", null)));
        assertEquals("true", sdk.getString("gdpr_consent_given", null));
    }

    @Test
    public void mainHasFourTabsAndDrawerSettingsSwipeAndBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, activity.tabLayout.getTabCount());
        // The number of tabs and the number of pager pages must agree.
        assertEquals(4, activity.pagerAdapter.getItemCount());
        activity.tabLayout.getTabAt(3).select();
        // Idling lets the tab selection reach the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.viewPager.getCurrentItem());

        DrawerLayout drawer = activity.drawerLayout;
        // The drawer starts locked closed until the swipe preference is set.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        drawer.openDrawer(GravityCompat.START, false);
        // Fires the settings menu item as if it had been chosen in the drawer.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // receiveResult below answers this request.
        assertEquals(3000, settings.requestCode);

        // Set before the result is delivered, so the activity sees it when it handles the result
        // and unlocks the drawer.
        prefs().edit().putBoolean("pref_swipe_menu", true).commit();
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        drawer.openDrawer(GravityCompat.START, false);
        // The first back press closes the open drawer instead of leaving the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 20; i++) { // the drawer slides closed as it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // computeScroll advances the drawer's slide, since nothing draws it here.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // The second back press, with the drawer closed, finishes the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mascotWelcomeTipGotItThenTurnTipsOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances three seconds of main-thread clock so that the delayed welcome bubble appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View bubble = activity.dialog.rootView;
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(activity.getString(R.string.monster_dialog_welcome_title),
                ((TextView) bubble.findViewById(R.id.tvDialogTitle)).getText().toString());
        bubble.findViewById(R.id.btDialog).performClick();
        // Got it marks the welcome tip as seen.
        assertTrue(prefs().getBoolean("pref_monster_dialog_welcome", false));

        // The speed test tab's tip offers to turn the tips off.
        prefs().edit().putBoolean("pref_monster_dialog_pro", true).commit();
        activity.adHelper.adView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tip = activity.speedTestFragment.dialogHelper.rootView;
        assertEquals(activity.getString(R.string.run_speedtest_title),
                ((TextView) tip.findViewById(R.id.tvDialogTitle)).getText().toString());
        // The secondary button turns auto tips off and also marks this tip as seen.
        tip.findViewById(R.id.btDialogSecondary).performClick();
        assertFalse(AppPreferences.getInstance().isAutoTipsEnabled());
        assertTrue(prefs().getBoolean("pref_monster_dialog_run_speedtest", false));

        // With neither the start button nor the whole results list showing, a tap shows the bubble with "got it".
        activity.speedTestFragment.mStartButton.setVisibility(View.GONE);
        // Half alpha means the results list is not wholly showing.
        activity.speedTestFragment.mRecyclerView.setAlpha(0.5f);
        activity.adHelper.adView.performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.got_it), ((TextView) tip.findViewById(R.id.btDialog)).getText().toString());
    }
}
