/*
 * Holds the coverage tab's views as final references that the constructor sets once. Code such as
 * CoverageClickListener and CoverageRunnable reaches the search button, search card and operator
 * card through them.
 */
package unnamed;

import android.view.View;

/** The coverage tab's views. */
public final class CoverageMapBinding {
    public final View root;
    public final BackgroundPermissionBinding backgroundLocationPermissionView;
    public final LegendBinding coverageMapLegend;
    public final LocationDisabledBinding layoutLocationDisabled;
    public final ViewTuple layoutNoPermissionCoverage;
    public final View locateMeButton;
    public final View locationPermissionMapImage;
    public final View locationSearchButton;
    /**
     * CoverageClickListener casts this view to SearchCardView, so the view given here must be one.
     */
    public final View locationSearchView;
    /**
     * The third element of this tuple is the card that the search card unfolds over;
     * CoverageRunnable copies its y to the search view.
     */
    public final ViewTuple operatorFilterCardView;

    /**
     * The arguments are stored in field order with no checks, so a null is kept as given.
     */
    public CoverageMapBinding(View root, BackgroundPermissionBinding backgroundLocationPermissionView,
            LegendBinding coverageMapLegend, LocationDisabledBinding layoutLocationDisabled,
            ViewTuple layoutNoPermissionCoverage, View locateMeButton, View locationPermissionMapImage,
            View locationSearchButton, View locationSearchView, ViewTuple operatorFilterCardView) {
        this.root = root;
        this.backgroundLocationPermissionView = backgroundLocationPermissionView;
        this.coverageMapLegend = coverageMapLegend;
        this.layoutLocationDisabled = layoutLocationDisabled;
        this.layoutNoPermissionCoverage = layoutNoPermissionCoverage;
        this.locateMeButton = locateMeButton;
        this.locationPermissionMapImage = locationPermissionMapImage;
        this.locationSearchButton = locationSearchButton;
        this.locationSearchView = locationSearchView;
        this.operatorFilterCardView = operatorFilterCardView;
    }
}
