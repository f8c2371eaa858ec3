/*
 * Keeps a toolbar's navigation icon in step with a start-side drawer. The constructor takes the
 * toolbar's current icon as the theme's up indicator and installs a click listener that either
 * toggles the drawer or passes the tap on. As a DrawerListener, it moves the arrow's progress with
 * the drawer's slide, open and close events. syncState puts the arrow in place once the drawer's
 * state is known, and setHomeAsUpIndicator swaps the icon that is used while the drawer indicator
 * is off.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The toolbar's drawer toggle: its navigation icon is the drawer arrow while the drawer indicator is
 * on (a tap toggles the drawer), else the given up indicator, whose taps go to navigationClickListener.
 */
public final class DrawerToggle implements DrawerLayout.DrawerListener {
    public final Activity activity;
    public final DrawerLayout drawerLayout;
    public final ToolbarDelegate activityImpl;
    public final DrawerArrowDrawable arrow;
    public boolean drawerIndicatorEnabled = true;
    public boolean hasCustomUpIndicator;
    public Drawable homeAsUpIndicator;
    public View.OnClickListener navigationClickListener;

    public DrawerToggle(Activity activity, ActionBarDrawerToggle.DelegateProvider provider, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        // The delegate must exist before homeAsUpIndicator is read, because it captures the
        // toolbar's icon when it is built.
        activityImpl = new ToolbarDelegate(toolbar);
        arrow = new DrawerArrowDrawable(toolbar.getContext());
        homeAsUpIndicator = activityImpl.getThemeUpIndicator();
        // The flag is read at tap time, so later changes to drawerIndicatorEnabled take effect
        // without registering a new listener.
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerIndicatorEnabled) {
                toggle();
            } else if (navigationClickListener != null) {
                navigationClickListener.onClick(v);
            }
        });
    }

    public void setActionBarUpIndicator(Drawable indicator, int contentDescription) {
        activityImpl.toolbar.setNavigationIcon(indicator);
    }

    public void setHomeAsUpIndicator(int resId) {
        // A resId of 0 falls back to the icon the toolbar had when the toggle was made.
        homeAsUpIndicator = resId != 0 ? ContextCompat.getDrawable(activity, resId) : activityImpl.getThemeUpIndicator();
        hasCustomUpIndicator = resId != 0;
        // While the drawer indicator is on, the arrow stays; the new indicator shows only after
        // the indicator is turned off.
        if (!drawerIndicatorEnabled) {
            setActionBarUpIndicator(homeAsUpIndicator, 0);
        }
    }

    /** Shows the arrow at the drawer's state, when the drawer indicator is on. */
    public void syncState() {
        // Progress 1 draws the arrow fully turned, for an open drawer, and 0 draws the closed
        // shape.
        arrow.setProgress(drawerLayout.isDrawerOpen(GravityCompat.START) ? 1f : 0f);
        if (drawerIndicatorEnabled) {
            setActionBarUpIndicator(arrow, 0);
        }
    }

    public void toggle() {
        // isDrawerVisible is true while the drawer is even partly shown, so a tap in mid-slide
        // closes it.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // The offset is clamped to 0..1, so 1.2 gives 1 and -0.1 gives 0.
        arrow.setProgress(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        arrow.setProgress(1f);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        arrow.setProgress(0f);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /** The toolbar's side of the toggle: the navigation icon it had first is the theme's up indicator. */
    public static final class ToolbarDelegate {
        public final Toolbar toolbar;
        public final Drawable defaultUpIndicator;

        public ToolbarDelegate(Toolbar toolbar) {
            this.toolbar = toolbar;
            // Captured once, so later setNavigationIcon calls do not change it.
            defaultUpIndicator = toolbar.getNavigationIcon();
        }

        public Drawable getThemeUpIndicator() {
            return defaultUpIndicator;
        }
    }
}
