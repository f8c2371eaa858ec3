/*
 * Shows the welcome screen after installing a splash screen, using the Android 12 API where it
 * exists and a legacy implementation otherwise. Dependencies come from the service locator. A
 * presenter is created and registered for ready notifications in onCreate, and unregistered in
 * onDestroy. onResume looks up the progress bar and the button and attaches a click listener.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.DispatchingClickListener;
import unnamed.LegacySplashScreen;
import unnamed.SplashScreenApi31;
import unnamed.PresenterCallback;
import unnamed.WelcomeDependencies;
import unnamed.ReadyNotifier;
import unnamed.ServiceLocator;
import unnamed.TrackingConsent;
import unnamed.WelcomePresenter;

public class WelcomeActivity extends BaseActivity {
    public WelcomePresenter presenter;
    public ProgressBar loadingProgress;
    public Button letsGoButton;
    public ReadyNotifier readyNotifier;
    public PresenterCallback readyListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // VERSION_CODES.S is API level 31. Older devices use the legacy splash screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            new SplashScreenApi31(this).install();
        } else {
            new LegacySplashScreen(this).install();
        }
        setContentView(R.layout.activity_welcome);
        AppPreferences prefs = ServiceLocator.get(AppPreferences.class);
        TrackingConsent trackingConsent = ServiceLocator.get(TrackingConsent.class);
        readyNotifier = ServiceLocator.get(ReadyNotifier.class);
        WelcomeDependencies deps = new WelcomeDependencies(this, prefs, readyNotifier);
        // The presenter gets the analytics tracker and an integer argument whose role is not shown
        // here.
        presenter = new WelcomePresenter(this, deps, AnalyticsTracker.INSTANCE, 2);
        // The presenter hears when configuration is ready through this listener, until the
        // screen is destroyed.
        readyListener = new PresenterCallback(presenter, 14);
        readyNotifier.addListener(readyListener);
    }

    @Override
    public final void onDestroy() {
        // The listener is removed before super.onDestroy, matching its registration in onCreate.
        readyNotifier.removeListener(readyListener);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Views are looked up again and a new click listener is attached on every resume, not only
        // once.
        loadingProgress = findViewById(R.id.loadingConfigProgress);
        letsGoButton = findViewById(R.id.btLetsGo);
        letsGoButton.setOnClickListener(new DispatchingClickListener(this, 15));
    }
}
