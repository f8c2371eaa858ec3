/*
 * Hosts the main screen: a navigation drawer and four tabs in a ViewPager2 (speed test, map,
 * coverage and history) with swiping turned off. The tabs are linked to a TabLayout through a
 * mediator that onCreate attaches step by step. Each tab fragment reports itself through
 * onFragmentAttached, which fills the fragment fields. The lifecycle callbacks and
 * onMonsterClicked later read those fields and use selectedTab to decide which fragment to act on.
 * onResume registers the connectivity receiver, resumes the current map-type tab and enables
 * my-location when permission is held. onPause undoes the registration and the listeners.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelKt;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AdHelper;
import unnamed.AdapterChangeObserver;
import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BackCallback;
import unnamed.BaseActivity;
import unnamed.Checks;
import unnamed.ColorScheme;
import unnamed.ConnectionInfoProvider;
import unnamed.ConnectivityReceiver;
import unnamed.CoroutineLauncher;
import unnamed.CoverageMapFragment;
import unnamed.DialogHelper;
import unnamed.DrawerToggle;
import unnamed.FragmentHost;
import unnamed.HistoryFragment;
import unnamed.HistoryListener;
import unnamed.InsetsPadding;
import unnamed.MainActivityCallback;
import unnamed.MainActivityTask;
import unnamed.MainClickHandler;
import unnamed.MainDialogFactory;
import unnamed.MainPagerAdapter;
import unnamed.MapFragment;
import unnamed.ScopedTask;
import unnamed.MapViewModel;
import unnamed.MonsterClickListener;
import unnamed.MonsterDialogPresenter;
import unnamed.NetworkStateListener;
import unnamed.PagerPageCallback;
import unnamed.PagerTabSelectedListener;
import unnamed.PermissionManager;
import unnamed.PermissionChecker;
import unnamed.PermissionResultListener;
import unnamed.PermissionUtils;
import unnamed.ReadyNotifier;
import unnamed.ReceiverCompat;
import unnamed.ResultsListener;
import unnamed.SpeedTestDialogPresenter;
import unnamed.SpeedTestFragment;
import unnamed.TabEntry;
import unnamed.TabFragment;
import unnamed.TabPageSyncCallback;
import unnamed.TabSelectedListener;
import unnamed.TabTitleProvider;
import unnamed.TabsMediator;
import unnamed.TestCompletionListener;
import unnamed.TestProgressListener;
import unnamed.TestStateListener;

public class MainActivity extends BaseActivity
        implements MonsterClickListener,
        NetworkStateListener,
        TestStateListener,
        ResultsListener,
        FragmentHost,
        TestProgressListener,
        TestCompletionListener,
        HistoryListener,
        PermissionResultListener {

    public enum LoadState {
        READY, STARTED, FINISHED, RUNNING_PING, RUNNING_DOWNLOAD, RUNNING_UPLOAD
    }

    public enum ConnectionStatus {
        UNKNOWN, CONNECTED, DISCONNECTED
    }

    public ViewGroup rootView;
    public ConnectivityReceiver connectivityReceiver;
    public ConnectionInfoProvider config;
    public DrawerToggle drawerToggle;
    public DialogHelper dialog;
    public AdHelper adHelper;
    /**
     * Tab index in the order tabItems is built: 0 speed test, 1 map, 2 coverage, 3 history.
     * getFragmentForTab and onMonsterClicked branch on this value.
     */
    public int selectedTab = 0;
    public PermissionChecker connectionChecker;

    public int lastTab = 0;
    public boolean isFirstRun = true;
    public final Handler handler = new Handler();
    public final AtomicBoolean startedFlag = new AtomicBoolean(false);
    public LoadState loadState = LoadState.READY;
    public ConnectionStatus connectionStatus = ConnectionStatus.UNKNOWN;
    public SpeedTestFragment speedTestFragment;
    public MapFragment mapFragment;
    public HistoryFragment historyFragment;
    public CoverageMapFragment coverageFragment;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    public MainPagerAdapter pagerAdapter;
    /**
     * Static, so it is shared by every instance. It is true from onResume until the next onPause.
     */
    public static boolean isResumed = false;

    public ReadyNotifier notifier;

    public final MainActivityTask tabListener = new MainActivityTask(this, 1);

    /**
     * LOCKED_CLOSED closes the drawer and stops the user from opening it by gesture, but code can
     * still open it. UNLOCKED allows swiping again.
     */
    public final void setDrawerSwipeEnabled(boolean enabled) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // views use it.
        PermissionUtils.applyTheme(this);
        super.onCreate(savedState);

        setContentView(R.layout.activity_main);

        rootView = findViewById(R.id.activity_main);
        InsetsPadding.apply(rootView);

        ColorScheme.INSTANCE.init(this);

        // Create tab arrays
        ArrayList<TabEntry> tabItems = new ArrayList<>();
        // The position of each entry here sets the tab index that selectedTab and
        // getFragmentForTab rely on.
        tabItems.add(new TabEntry(getString(R.string.speedtest), 0));
        tabItems.add(new TabEntry(getString(R.string.map), 1));
        tabItems.add(new TabEntry(getString(R.string.coverage), 2));
        tabItems.add(new TabEntry(getString(R.string.history), 3));

        pagerAdapter = new MainPagerAdapter(this);

        toolbar = findViewById(R.id.mainActivityToolbar);
        toolbar.setTitle(R.string.app_name);

        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every other page alive, so all four fragments stay
        // created while any tab is shown.
        viewPager.setOffscreenPageLimit(3);
        // Listen for ViewPager2 page changes
        viewPager.registerOnPageChangeCallback(new PagerPageCallback(this, 2));

        // Disable swiping between tabs
        viewPager.setUserInputEnabled(false);

        // Only the speed-test screen view is reported here, because it is the page shown first.
        AnalyticsTracker.INSTANCE.reportScreenView(this, "speedtest_fragment");

        // Initialize tab layout
        tabLayout = findViewById(R.id.tabs);

        // Link the ViewPager2 with the TabLayout
        TabsMediator mediator = new TabsMediator(tabLayout, viewPager, new TabTitleProvider(tabItems, 21));
        // These checks must pass before any wiring. Either failure returns from onCreate early,
        // which skips the drawer, ad helper, receiver and back-callback setup below.
        if (mediator.attached) {
            Checks.fail("TabLayoutMediator is already attached");
            return;
        }
        mediator.adapter = viewPager.getAdapter();
        if (mediator.adapter == null) {
            Checks.fail("TabLayoutMediator attached before ViewPager2 has an adapter");
            return;
        }
        mediator.attached = true;
        TabPageSyncCallback pageSyncCallback = new TabPageSyncCallback(tabLayout);
        // Links both directions: page changes update tabLayout, and tab selection moves viewPager.
        // Adapter data changes are passed back to the mediator.
        viewPager.registerOnPageChangeCallback(pageSyncCallback);
        tabLayout.addOnTabSelectedListener(new PagerTabSelectedListener(viewPager, 1));
        AdapterChangeObserver adapterObserver = new AdapterChangeObserver(mediator, 2);
        mediator.adapter.registerAdapterDataObserver(adapterObserver);
        mediator.populateTabs();
        // Moves the tab indicator to the pager's current page with a zero offset, so the tab
        // matches the page shown.
        tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0.0F, true, true);

        drawerLayout = findViewById(R.id.drawerLayout);

        // Handle navigation menu item clicks
        navigationView = findViewById(R.id.navigationView);
        // A null tint list keeps the menu icons in their own colors instead of a theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(new MainActivityCallback(this, 1));

        drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(drawerToggle);
        // The default of false leaves the drawer locked closed unless the preference has been
        // turned on. onActivityResult reads the preference again after request 3000.
        setDrawerSwipeEnabled(AppPreferences.getInstance().getPreferences().getBoolean("pref_swipe_menu", false));
        // Show hamburger menu icon
        if (drawerToggle.drawerIndicatorEnabled) {
            drawerToggle.setActionBarUpIndicator(drawerToggle.homeAsUpIndicator, 0);
            drawerToggle.drawerIndicatorEnabled = false;
        }
        // Whatever the indicator state was, it is false from here on, and the toolbar shows this
        // menu icon as its home indicator.
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_white_36dp);

        drawerToggle.navigationClickListener = new MainClickHandler(this, 1);
        adHelper = new AdHelper();
        adHelper.attachTo(rootView);

        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this, tabItems));
        connectivityReceiver = new ConnectivityReceiver();
        // The receiver reports to this activity. It is registered only in onResume and
        // unregistered in onPause.
        connectivityReceiver.listener = this;
        config = new ConnectionInfoProvider(0);
        connectionChecker = new PermissionChecker(this.getApplicationContext(), config);

        OnBackPressedDispatcher dispatcher = getOnBackPressedDispatcher();
        BackCallback callback = new BackCallback(this, 2);
        dispatcher.addCallback(callback);
    }

    /**
     * Only the map and coverage tabs have fragments that receive tab resume and pause calls. Tabs
     * 0 and 3, and any fragment not yet attached, give null, so no call is made.
     */
    public final TabFragment getFragmentForTab(int tab) {
        switch (tab) {
            case 1:
                return mapFragment;
            case 2:
                return coverageFragment;
            default:
                return null;
        }
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onPostCreate, once any saved drawer state is restored, makes the toggle's
        // indicator match the drawer's actual state.
        drawerToggle.syncState();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DrawerToggle toggle = this.drawerToggle;
        // The theme's up indicator is reloaded after a configuration change unless a custom
        // indicator was set.
        if (!toggle.hasCustomUpIndicator) {
            toggle.homeAsUpIndicator = toggle.activityImpl.getThemeUpIndicator();
        }
        toggle.syncState();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        DrawerToggle toggle = this.drawerToggle;
        // The home item toggles the drawer only while drawerIndicatorEnabled is true. After
        // onCreate that flag is false, so home clicks fall through to super unless the flag is set
        // again.
        if (item != null && item.getItemId() == android.R.id.home && toggle.drawerIndicatorEnabled) {
            toggle.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List list) {}

    @Override
    public final void onPermissionsGranted(int requestCode, ArrayList requestedPermissions) {}

    @Override
    public final void onFragmentAttached(Fragment fragment) {
        // The first instance of each fragment type is kept. The history listener is set on every
        // attach and cleared in onPause.
        if (fragment instanceof HistoryFragment) {
            if (historyFragment == null) historyFragment = (HistoryFragment) fragment;
            historyFragment.listener = this;
        } else if (fragment instanceof MapFragment) {
            if (mapFragment == null) mapFragment = (MapFragment) fragment;
        } else if (fragment instanceof SpeedTestFragment) {
            if (speedTestFragment == null) speedTestFragment = (SpeedTestFragment) fragment;
        } else if (fragment instanceof CoverageMapFragment) {
            if (coverageFragment == null) coverageFragment = (CoverageMapFragment) fragment;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 3000 reads the swipe preference again. Request 4000 with result 1 refreshes the
        // history list and then the map's view model data, but only if the history fragment is
        // attached.
        if (requestCode == 3000) {
            // Apply menu swipe setting
            setDrawerSwipeEnabled(AppPreferences.getInstance().getPreferences().getBoolean("pref_swipe_menu", false));
        } else if (requestCode == 4000 && resultCode == 1) {
            if (historyFragment != null) {
                historyFragment.refresh();
                MapViewModel viewModel = mapFragment.getViewModel();
                // The task is launched in the view model's own scope, so it is cancelled together
                // with the view model. reloadStats is called right after the launch returns.
                CoroutineLauncher.launch(ViewModelKt.getViewModelScope(viewModel), new ScopedTask(viewModel, null, 2));
                viewModel.reloadStats();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        isResumed = true;

        // The ad helper is shown or hidden on every resume so that a preference change made
        // elsewhere takes effect.
        if (AppPreferences.isMonsterEnabled()) {
            adHelper.show();
        } else {
            adHelper.hide();
        }

        adHelper.clickListener = this;
        adHelper.setDialog(new WelcomeFlow(this));

        if (connectivityReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // On API 33 and above, registration goes through ReceiverCompat; older versions use
            // plain registerReceiver. The null check matches the one in onPause, so each register
            // has a matching unregister.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.register(
                        this,
                        connectivityReceiver,
                        intentFilter);
            } else {
                registerReceiver(connectivityReceiver, intentFilter);
            }
        }

        TabFragment fragment = getFragmentForTab(selectedTab);
        if (fragment != null) {
            fragment.onTabResumed();
        }

        // Maps throw a SecurityException when my-location is enabled without location permission,
        // hence this check. Either map may still be null if it is not ready yet.
        if (connectionChecker.hasLocationPermission()) {
            if (coverageFragment != null) {
                GoogleMap coverageMap = coverageFragment.map;
                if (coverageMap != null) {
                    coverageMap.setMyLocationEnabled(true);
                }
            }
            if (mapFragment != null) {
                GoogleMap map = mapFragment.getMapPresenter().map;
                if (map != null) {
                    map.setMyLocationEnabled(true);
                }
            }
        }
    }

    @Override
    public final void onPause() {
        // unregisterReceiver throws if the receiver is not registered. It relies on onResume
        // having registered it under the same null check.
        isResumed = false;

        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (adHelper != null) {
            adHelper.clickListener = null;
            adHelper.setDialog(null);
        }
        if (historyFragment != null) {
            historyFragment.listener = null;
        }

        TabFragment fragment = getFragmentForTab(selectedTab);
        if (fragment != null) {
            fragment.onTabPaused();
        }

        // super.onPause is called last, after all listeners and tab callbacks are torn down.
        super.onPause();
    }

    @Override
    public final void onMonsterClicked() {
        // Until the "pref_monster_dialog_pro" flag is set, a click tracks an event. When
        // isDialogAllowed is true it then shows the factory dialog and stops. Otherwise it falls
        // through to the tab-specific handling.
        if (!AppPreferences.isFlagSet("pref_monster_dialog_pro")) {
            AnalyticsTracker.INSTANCE.trackEvent("main_activity", "clicked_monster", "you_are_all_set_dialog");

            if (AppPreferences.isDialogAllowed()) {
                adHelper.setDialog(new MainDialogFactory(this, 1));
                return;
            }
        }

        // The speed-test tab picks a dialog from the fragment's state. A visible start button
        // gives the start dialog, a fully opaque list gives the apps dialog, and any other state
        // gives the general info dialog.
        if (selectedTab == 0 && speedTestFragment != null) { // SpeedtestFragment

            if (speedTestFragment.mStartButton.getVisibility() == View.VISIBLE) {
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "clicked_monster", "show_test_start_dialog");

                if (PermissionUtils.isAttached(speedTestFragment)) {
                    if (speedTestFragment.mAdHelper != null) {
                        speedTestFragment.mAdHelper.setDialog(new SpeedTestDialogPresenter(speedTestFragment));
                    }
                }
            } else if (speedTestFragment.mRecyclerView != null && speedTestFragment.mRecyclerView.getAlpha() == 1) {
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "clicked_monster", "show_apps_dialog");

                if (PermissionUtils.isAttached(speedTestFragment)) {
                    speedTestFragment.mAdHelper.setDialog(new MonsterDialogPresenter(speedTestFragment));
                }
            } else {
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "clicked_monster", "show_general_info_dialog");

                // The fragment's DialogHelper is created on first use and reused for later clicks.
                if (speedTestFragment.dialogHelper == null) {
                    speedTestFragment.dialogHelper = new DialogHelper(speedTestFragment.mAdHelper);
                }
                speedTestFragment.dialogHelper.show(speedTestFragment.getString(R.string.got_it), null);
            }
        } else if (selectedTab == 1) { // Map
            if (mapFragment != null) {
                AnalyticsTracker.INSTANCE.trackEvent("map_and_stats_fragment", "clicked_monster", "show_general_info_dialog");

                adHelper.setDialog(new MainActivityCallback(this, 2));
            }
        } else if (selectedTab == 3) { // History
            if (historyFragment != null) {
                AnalyticsTracker.INSTANCE.trackEvent("history_fragment", "clicked_monster", "show_general_info_dialog");

                adHelper.setDialog(new MainActivityCallback(this, 0));
            }
        } else if (selectedTab == 2) { // Coverage map
            if (coverageFragment != null) {
                AnalyticsTracker.INSTANCE.trackEvent("coverage_fragment", "clicked_monster", "show_general_info_dialog");

                adHelper.setDialog(new MainDialogFactory(this, 0));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionManager with this activity as listener. The granted
        // and denied callbacks above are empty.
        PermissionManager.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
