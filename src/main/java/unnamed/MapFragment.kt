/*
 * Shows test results on a Google map, with filter buttons, top statistics, and cards for a missing
 * location permission or switched-off GPS, all driven by MapViewModel in an MVI loop. onCreateView
 * binds the layout into FragmentMapBinding and creates a MapView; onViewCreated fetches the map
 * into MapPresenter and wires the buttons. The view model sends InfoState, ResultsState and
 * StatsState to render, and effects to handleEffect, which asks for location permission or marks a
 * filter. The MapView gets every lifecycle call, sits in mapContainerLayout only while resumed,
 * and is dropped with the binding in onDestroyView.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList
import java.util.Locale

import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToLong

import kotlinx.coroutines.launch

import meteor.test.and.grade.internet.connection.speed.Application
import meteor.test.and.grade.internet.connection.speed.R

class MapFragment : BaseMviFragment<MapViewModel, MapState, MapEffect>(), HostListener, PermissionResultListener {
    /**
     * NONE means no locking, so the first access must come from one thread; the presenter outlives
     * each view, which is why onDestroyView clears its map and markers instead of replacing it.
     */
    val mapPresenter by lazy(LazyThreadSafetyMode.NONE) { MapPresenter() }
    private val stats by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MapStats(this)
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment; render uses it to
     * delay showing a marker.
     */
    val handler: Handler = Handler()

    /**
     * render replays this on a warning card that is already visible, instead of just keeping it
     * shown.
     */
    lateinit var shakeAnimation: Animation
    /**
     * Built in onViewCreated with one entry per filter text view; render looks entries up by type
     * and FilterClickListener by index.
     */
    lateinit var filters: ArrayList<FilterButton>
    /**
     * Created with the saved state in onCreateView and destroyed and cleared in onDestroyView, so
     * it is null between views.
     */
    var mapView: MapView? = null

    /**
     * Non-null only from onCreateView to onDestroyView; the !! uses in other methods rely on being
     * called inside that window.
     */
    var binding: FragmentMapBinding? = null
    override fun getLayoutId(): Int = R.layout.fragment_map
    override val viewModel by lazy(LazyThreadSafetyMode.NONE) { MapViewModel(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading needs a context, so it happens here rather than at construction.
        shakeAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_shake)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binds every required view; the first missing one is reported by its resource name
        val view = inflater.inflate(R.layout.fragment_map, null, false)
        // missingId always holds the ID about to be looked up, so when a lookup fails the error
        // names that view; for example, a missing tvBestResult leaves missingId at
        // R.id.tvBestResult and falls through to the first throw below.
        var missingId = R.id.fabLocation
        val fabLocation = ViewLookup.findChildViewById(view, R.id.fabLocation) as FloatingActionButton?
        if (fabLocation != null) {
            missingId = R.id.filter_buttons
            // Checked for presence only; the binding does not keep it.
            if ((ViewLookup.findChildViewById(view, R.id.filter_buttons) as LinearLayout?) != null) {
                missingId = R.id.layoutGpsSwitchedOn
                val gpsView = ViewLookup.findChildViewById(view, R.id.layoutGpsSwitchedOn)
                if (gpsView != null) {
                    val layoutGpsSwitchedOn = LocationDisabledBinding.bind(gpsView)
                    missingId = R.id.layoutNoPermission
                    val noPermissionView = ViewLookup.findChildViewById(view, R.id.layoutNoPermission)
                    if (noPermissionView != null) {
                        val layoutNoPermission = ViewTuple.bind(noPermissionView)
                        missingId = R.id.layoutTopStats
                        val topStatsView = ViewLookup.findChildViewById(view, R.id.layoutTopStats)
                        if (topStatsView != null) {
                            // Children of the top stats layout are looked up inside topStatsView
                            // and tracked in missingStatsId, so a failure there is reported by the
                            // throw after this block, named through topStatsView's resources.
                            var missingStatsId = R.id.tvTopStatsPercentCellLabel
                            // Labels are only checked for presence; the binding keeps the four
                            // value views.
                            if ((ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsPercentCellLabel) as TextView?) != null) {
                                missingStatsId = R.id.tvTopStatsPercentCellValue
                                val percentCellValue =
                                    ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsPercentCellValue) as TextView?
                                if (percentCellValue != null) {
                                    missingStatsId = R.id.tvTopStatsPercentWifiLabel
                                    if ((ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsPercentWifiLabel) as TextView?) != null) {
                                        missingStatsId = R.id.tvTopStatsPercentWifiValue
                                        val percentWifiValue =
                                            ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsPercentWifiValue) as TextView?
                                        if (percentWifiValue != null) {
                                            missingStatsId = R.id.tvTopStatsPlacesLabel
                                            if ((ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsPlacesLabel) as TextView?) != null) {
                                                missingStatsId = R.id.tvTopStatsPlacesValue
                                                val placesValue =
                                                    ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsPlacesValue) as TextView?
                                                if (placesValue != null) {
                                                    missingStatsId = R.id.tvTopStatsTestsLabel
                                                    if ((ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsTestsLabel) as TextView?) != null) {
                                                        missingStatsId = R.id.tvTopStatsTestsValue
                                                        val testsValue =
                                                            ViewLookup.findChildViewById(topStatsView, R.id.tvTopStatsTestsValue) as TextView?
                                                        if (testsValue != null) {
                                                            // The top stats root must be a ConstraintLayout, or
                                                            // this cast throws.
                                                            topStatsView as ConstraintLayout
                                                            // Order matters: render writes the mobile percent to
                                                            // first, the Wi-Fi percent to second, places to
                                                            // third and tests to fourth.
                                                            val layoutTopStats =
                                                                ViewTuple(percentCellValue, percentWifiValue, placesValue, testsValue)
                                                            missingId = R.id.mapContainerLayout
                                                            val mapContainerLayout =
                                                                ViewLookup.findChildViewById(view, R.id.mapContainerLayout) as LinearLayoutCompat?
                                                            if (mapContainerLayout != null) {
                                                                missingId = R.id.statsDivider
                                                                // The divider and, below, the map header are only
                                                                // checked for presence.
                                                                if (ViewLookup.findChildViewById(view, R.id.statsDivider) != null) {
                                                                    missingId = R.id.tvAllResults
                                                                    val tvAllResults =
                                                                        ViewLookup.findChildViewById(view, R.id.tvAllResults) as TextView?
                                                                    if (tvAllResults != null) {
                                                                        missingId = R.id.tvBestResult
                                                                        val tvBestResult =
                                                                            ViewLookup.findChildViewById(view, R.id.tvBestResult) as TextView?
                                                                        if (tvBestResult != null) {
                                                                            missingId = R.id.tvMapHeader
                                                                            if ((ViewLookup.findChildViewById(view, R.id.tvMapHeader) as TextView?) != null) {
                                                                                missingId = R.id.tvWorstResult
                                                                                val tvWorstResult =
                                                                                    ViewLookup.findChildViewById(view, R.id.tvWorstResult) as TextView?
                                                                                if (tvWorstResult != null) {
                                                                                    // The binding keeps the root, the location button,
                                                                                    // both warning cards, the stats tuple, the map
                                                                                    // container and the three filter views.
                                                                                    binding = FragmentMapBinding(
                                                                                        view as RelativeLayout,
                                                                                        fabLocation,
                                                                                        layoutGpsSwitchedOn,
                                                                                        layoutNoPermission,
                                                                                        layoutTopStats,
                                                                                        mapContainerLayout,
                                                                                        tvAllResults,
                                                                                        tvBestResult,
                                                                                        tvWorstResult
                                                                                    )
                                                                                    val context: Context = requireContext()
                                                                                    // The MapView is built in code rather than inflated;
                                                                                    // onResume adds it to mapContainerLayout.
                                                                                    mapView = MapView(context).apply {
                                                                                        onCreate(savedInstanceState)
                                                                                    }
                                                                                    return binding!!.root as RelativeLayout
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Reached when any view from mapContainerLayout to
                                                            // tvWorstResult is missing; if throwNpe returns, the
                                                            // fragment gets no view.
                                                            ErrorUtils.throwNpe(
                                                                "Missing required view with ID: "
                                                                    .plus(view.resources.getResourceName(missingId))
                                                            )
                                                            return null
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached when any label or value inside the top stats layout is
                            // missing.
                            ErrorUtils.throwNpe(
                                "Missing required view with ID: "
                                    .plus(topStatsView.resources.getResourceName(missingStatsId))
                            )
                            return null
                        }
                    }
                }
            }
        }
        // Reached when fabLocation, filter_buttons, either warning card or layoutTopStats is
        // missing.
        ErrorUtils.throwNpe("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
        return null
    }

    override fun render(state: UiState) {
        // Each state type updates only its own views, so an InfoState leaves the markers and stats
        // as they were.
        when (val mapState = state as MapState) {
            is InfoState -> {
                // Chooses the card: without permission the permission card shows and the GPS card
                // hides; with permission but no GPS the GPS card shows and the other hides;
                // otherwise both hide. A card that is already visible shakes instead, so each
                // repeated InfoState draws attention to it.
                mapState.info.let { info ->
                    if (!info.hasLocationPermission) {
                        binding!!.layoutGpsSwitchedOn.run {
                            (card as CardView).isVisible = false
                        }
                        binding!!.layoutNoPermission.run {
                            (first as CardView).apply {
                                if (isVisible) {
                                    startAnimation(shakeAnimation)
                                } else {
                                    isVisible = true
                                }
                            }
                        }
                    } else {
                        if (!info.hasGPS) {
                            binding!!.layoutNoPermission.run {
                                (first as CardView).isVisible = false
                            }
                            binding!!.layoutGpsSwitchedOn.run {
                                (card as CardView).apply {
                                    if (isVisible) {
                                        startAnimation(shakeAnimation)
                                    } else {
                                        isVisible = true
                                    }
                                }
                            }
                        } else {
                            binding!!.layoutNoPermission.run {
                                (first as CardView).isVisible = false
                            }
                            binding!!.layoutGpsSwitchedOn.run {
                                (card as CardView).isVisible = false
                            }
                        }
                    }

                    info.location?.let {
                        // With a known location, the camera zooms to it at level 12, but only once
                        // the map exists.
                        val latLng = LatLng(it.latitude, it.longitude)
                        val map = mapPresenter.map
                        // !(12f > maxZoomLevel) means maxZoomLevel is at least 12; a map whose max
                        // zoom is 11 keeps its camera where it is.
                        if (map != null && !(12f > map.maxZoomLevel)) {
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12f))
                        }
                    }

                    // first throws NoSuchElementException if no filter has info.filterType, so
                    // filters must be built before any InfoState reaches render; it holds ALL,
                    // BEST and WORST.
                    val selected = filters.first {
                        it.type == info.filterType
                    }.view
                    selected.setBackgroundResource(R.drawable.button_white_toggle_selected)
                    selected.setTextColor(resources.getColor(R.color.filter_selected_text_color))
                }
            }
            is ResultsState -> {
                mapState.results.let { results ->
                    var maxScore = results.size.toFloat()
                    var farthestDot: MapResult? = null
                    // Markers and map drawings are cleared before the loop, so each ResultsState
                    // replaces the previous set.
                    mapPresenter.markers?.clear()
                    mapPresenter.map?.clear()
                    results.forEach { result ->
                        if (farthestDot == null) farthestDot = result
                        // Scores count down from size minus one in list order: with three results
                        // the first gets 2, the second 1 and the last 0.
                        maxScore--
                        result.score = result.score
                        Application.getMeteorApp().run {
                            // openDatabase runs once per result, before that result is looked up.
                            openDatabase()
                            // Only results that findStoredResult finds in the database get a marker; the
                            // rest still use up a score.
                            if (database.findStoredResult(result) != null) {
                                mapPresenter.addTest(result, maxScore)
                            }
                        }
                    }
                    // Posted on handler, so the marker shows 300 ms later, after render has
                    // returned and the markers have been added.
                    farthestDot?.let { dot ->
                        handler.postDelayed(
                            { mapPresenter.showMarker(dot) }, 300
                        )
                    }
                }
            }
            is StatsState -> {
                mapState.stats.let { stats ->
                    binding!!.layoutTopStats.fourth.let {
                        (it as TextView).text = String.format(Locale.US, "%d", stats.testCount)
                    }
                    binding!!.layoutTopStats.third.let {
                        (it as TextView).text = String.format(Locale.US, "%d", stats.placeCount)
                    }

                    val percentWifi = stats.wifiShare
                    // With no tests the mobile share is 0 rather than 1 minus wifiShare: testCount
                    // 5 with wifiShare 0.4 shows 40% Wi-Fi and 60% mobile, while testCount 0 with
                    // wifiShare 0 shows 0% for both.
                    val percentMobile = if (stats.testCount > 0L) 1f - percentWifi else 0f

                    binding!!.layoutTopStats.second.let {
                        (it as TextView).text = "${(percentWifi * 100f).roundToLong()}%"
                    }
                    binding!!.layoutTopStats.first.let {
                        (it as TextView).text = "${(percentMobile * 100f).roundToLong()}%"
                    }
                }
            }
        }
    }

    override fun handleEffect(effect: UiEffect) {
        when (val mapEffect = effect as MapEffect) {
            RequestLocationPermission -> {
                // Coarse and fine location are asked for together under PERMISSION_CODE.
                val perms = arrayOf(
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION"
                )
                val host = PermissionHost(this, 1)
                val rationale = host.getContext().getString(R.string.missing_location_permissions_rationale_label)
                    ?: host.getContext().getString(R.string.rationale_ask)
                val positive = host.getContext().getString(android.R.string.ok)
                val negative = host.getContext().getString(android.R.string.cancel)
                // The answer arrives in onRequestPermissionsResult, which passes this fragment to
                // PermissionManager; onPermissionsGranted and onPermissionsDenied then match on
                // PERMISSION_CODE.
                PermissionManager.request(
                    PermissionPrompt(
                        host,
                        perms,
                        PERMISSION_CODE,
                        rationale,
                        positive,
                        negative,
                        R.style.AlertDialogCustom
                    )
                )
            }

            is SelectFilter -> {
                // Only the chosen filter's view is restyled as selected.
                mapEffect.filter.view.setBackgroundResource(R.drawable.button_white_toggle_selected)
                mapEffect.filter.view.setTextColor(resources.getColor(R.color.filter_selected_text_color))
            }
        }
    }

    override fun onDestroyView() {
        // The view model is released first, then map content and the MapView, then the binding;
        // super runs only after everything tied to the view is dropped.
        viewModel.release()
        mapPresenter.markers?.clear()
        mapPresenter.map?.clear()
        // The map goes with its view: a recreated view asks its new MapView for a map.
        mapPresenter.map = null
        mapView?.apply {
            onDestroy()
        }
        // Clearing these fields keeps the destroyed MapView and views from being held until the
        // next onCreateView.
        mapView = null
        binding = null
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        // The MapView is paused and then taken out of the container; onResume puts it back before
        // resuming it.
        mapView?.onPause()
        (binding!!.mapContainerLayout as LinearLayoutCompat).run {
            removeView(mapView)
        }
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwards the raw result so that PermissionManager can call back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        (binding!!.mapContainerLayout as LinearLayoutCompat).run {
            addView(mapView)
        }
        // After the map is reattached, location info is refreshed and posted as an InfoState, so
        // render updates the cards, and then the stats are refreshed.
        mapView?.onResume()
        viewModel.apply {
            updateInfo()
            state.post(InfoState(info))
            refreshStats(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        mapView?.onStop()
        super.onStop()
    }

    override fun onRationaleAccepted() {}

    /**
     * Turns off my-location, logs one event per denied permission, redraws the info cards, moves
     * the camera to MapPresenter.DEFAULT_LOCATION at zoom 12 if the map exists, and shows a short
     * snackbar; any other request code does nothing.
     */
    override fun onPermissionsDenied(
        requestCode: Int,
        perms: List<String>
    ) {
        when (requestCode) {
            PERMISSION_CODE -> {
                viewModel.apply {
                    showMyLocation = false
                    updateInfo()
                    // Event names drop the android.permission. prefix and are lowercased, so
                    // ACCESS_FINE_LOCATION is logged as access_fine_location.
                    perms.forEach { permission ->
                        AnalyticsTracker.trackEvent(
                            "map_and_stats_fragment",
                            permission.replace("android.permission.", "").lowercase(Locale.US),
                            "deny_permission"
                        )
                    }
                    state.post(InfoState(info))
                    mapPresenter.map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(MapPresenter.DEFAULT_LOCATION, 12f)
                    )
                    val root = binding!!.root as RelativeLayout
                    Snackbar.make(
                        root,
                        root.resources.getText(R.string.please_grant_location_permission),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Refreshes the info cards and stats, logs one allow event per granted permission, then loads
     * the last location and starts tracking; any other request code does nothing.
     */
    override fun onPermissionsGranted(
        requestCode: Int,
        perms: ArrayList<String>
    ) {
        when (requestCode) {
            PERMISSION_CODE -> {
                viewModel.apply {
                    updateInfo()
                    perms.forEach { permission ->
                        AnalyticsTracker.trackEvent(
                            "map_and_stats_fragment",
                            permission.replace("android.permission.", "")
                                .lowercase(Locale.US),
                            "allow_permission"
                        )
                    }
                    state.post(InfoState(info))
                    refreshStats(false)
                    // The coroutine is only launched here, so startLocationTracking runs without
                    // waiting for loadLastLocation to finish.
                    viewModelScope.launch { loadLastLocation() }
                    startLocationTracking()
                }
            }
        }
    }

    override fun onRationaleDenied() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests the map of this view's MapView, unless the presenter already holds it.
        if (mapPresenter.map == null) {
            // The map arrives asynchronously; until then mapPresenter.map is null, and render
            // skips camera moves and map clearing.
            mapView?.getMapAsync { map ->
                mapPresenter.onMapCreated(map)
            }
        }

        // List order ALL, BEST, WORST sets the index each FilterClickListener gets, and the list
        // is shared by all three listeners.
        filters = arrayListOf(
            FilterButton(binding!!.tvAllResults as TextView, FilterType.ALL),
            FilterButton(binding!!.tvBestResult as TextView, FilterType.BEST),
            FilterButton(binding!!.tvWorstResult as TextView, FilterType.WORST)
        )

        filters.forEachIndexed { index, filter ->
            filter.view.isClickable = true
            filter.view.setOnClickListener(FilterClickListener(this, filters, index))
        }

        // In the no-permission tuple, first is the card that render toggles, second the request
        // button and third the message text.
        binding!!.layoutNoPermission.run {
            (third as TextView).text = resources.getText(R.string.message_no_permission)
        }
        binding!!.layoutNoPermission.run {
            (second as Button).setOnClickListener { viewModel.onRequestPermissionClicked() }
        }
        // The GPS card's message is set here, while render only toggles its card.
        binding!!.layoutGpsSwitchedOn.run {
            (message as TextView).text = resources.getText(R.string.map_no_gps_message)
        }

        (binding!!.fabLocation as FloatingActionButton).setOnClickListener { viewModel.onLocationClicked() }

        // Called after filters exist, since an InfoState reaching render reads them.
        viewModel.getTestData(requireContext())

        (context as FragmentHost?)?.onFragmentAttached(this)
    }

    companion object {
        /**
         * Request code that onPermissionsGranted and onPermissionsDenied match on.
         */
        const val PERMISSION_CODE = 2402
    }
}
