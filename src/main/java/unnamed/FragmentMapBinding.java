/*
 * Holds the map tab's views in final fields that the constructor sets once, so a binding is built
 * after inflation and then only read. Three fields hold nested bindings, a LocationDisabledBinding
 * and two ViewTuples, rather than plain views.
 */
package unnamed;

import android.view.View;

/** The map tab's views. */
public final class FragmentMapBinding {
    public final View root;
    public final View fabLocation;
    public final LocationDisabledBinding layoutGpsSwitchedOn;
    public final ViewTuple layoutNoPermission;
    public final ViewTuple layoutTopStats;
    public final View mapContainerLayout;
    public final View tvAllResults;
    public final View tvBestResult;
    public final View tvWorstResult;

    /**
     * Nothing is checked here, so a null argument stays null in its field.
     */
    public FragmentMapBinding(View root, View fabLocation, LocationDisabledBinding layoutGpsSwitchedOn,
            ViewTuple layoutNoPermission, ViewTuple layoutTopStats, View mapContainerLayout, View tvAllResults,
            View tvBestResult, View tvWorstResult) {
        this.root = root;
        this.fabLocation = fabLocation;
        this.layoutGpsSwitchedOn = layoutGpsSwitchedOn;
        this.layoutNoPermission = layoutNoPermission;
        this.layoutTopStats = layoutTopStats;
        this.mapContainerLayout = mapContainerLayout;
        this.tvAllResults = tvAllResults;
        this.tvBestResult = tvBestResult;
        this.tvWorstResult = tvWorstResult;
    }
}
