/*
 * Shows a map with a coverage tile overlay and handles location permissions, place search and the
 * operator and network-type filter around it. The view model drives the screen: states it posts
 * are drawn by render, and events it posts are carried out by handleEvent. Permission results come
 * back through onRequestPermissionsResult and PermissionManager to onPermissionsGranted or
 * onPermissionsDenied. Those callbacks recompute the access value in viewModel.viewData and post a
 * fresh CoverageDataState, so render redraws the permission cards. The MapView is built in code,
 * given every lifecycle callback, and attached to the root only between onResume and onPause. Each
 * camera stop reports the visible bounds to the view model, and each filter change rebuilds the
 * tile overlay from the shared tile provider.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.SearchCardView
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork

/**
 * Renders view-model states and events and also acts as the map's camera-idle listener, the
 * permission result listener and the map interaction target. binding must exist from onCreateView
 * until onDestroyView, because nearly every method reads it with !!.
 */
class CoverageMapFragment :
        BaseFragment<CoverageMapViewModel, CoverageMapState, CoverageMapEvent>(),
        GoogleMap.OnCameraIdleListener,
        PermissionResultListener,
        MapInteractions {

    override val viewModel: CoverageMapViewModel by viewModel()
    val permissionChecker: PermissionChecker by inject()
    val preferences: RemoteConfigHolder by inject()
    /**
     * onCreateView inflates R.layout.fragment_coverage directly and does not read this value.
     */
    override val layoutId = R.layout.fragment_coverage
    /**
     * Set only when onCreateView finds every required view, and cleared in onDestroyView. Any call
     * that reads binding!! outside that window throws.
     */
    @JvmField
    var binding: CoverageMapBinding? = null
    /**
     * Created in onViewCreated when null and destroyed and nulled in onDestroyView. It is attached
     * to the root at index 0 in onResume and detached in onPause.
     */
    var mapView: MapView? = null
    /**
     * lateinit, so clearMap, refreshTileOverlay, showOperatorSelection and moveCameraTo check
     * isInitialized before using it. onCameraIdle reads it without that check.
     */
    lateinit var map: GoogleMap
    /**
     * The zoom level that moveCameraTo applies on every camera move.
     */
    var defaultZoom = 12F
    /**
     * The zoom level of the last camera stop. onCameraIdle refreshes it and sends it with the
     * visible bounds.
     */
    var zoom = 0F
    /**
     * The same provider instance backs every overlay this fragment adds. showOperatorSelection
     * sets its filter before the overlay is rebuilt.
     */
    val tileProvider: OperatorTileProvider by inject()
    /**
     * The overlay currently on the map. It is removed before a new one is added, so this fragment
     * keeps at most one coverage overlay at a time.
     */
    var tileOverlay: TileOverlay? = null
    /**
     * The list handed to SearchAdapter through SearchResultList. render replaces the adapter
     * contents when results arrive.
     */
    val searchResults = ArrayList<Any>()
    lateinit var searchViewAdapter: SearchAdapter
    /**
     * Rebuilt from a newly inflated dialog layout each time a ShowNetworkFilter event is handled.
     */
    var filterViews: FilterDialogViews? = null
    /**
     * Replaced by a new dialog on each ShowNetworkFilter event.
     */
    lateinit var filtersDialog: AlertDialog
    /**
     * Built once in onViewCreated with a 20 dp bottom margin. Every operator radio button in the
     * filter dialog shares it.
     */
    lateinit var radioButtonLayoutParams: LinearLayout.LayoutParams
    /**
     * Built on the first SHOW_BACKGROUND_DIALOG event and reused afterwards. Callers check
     * isInitialized before touching it.
     */
    lateinit var backgroundLocationPermissionDialog: BackgroundPermissionDialog
    /**
     * Recorded just before the background-location request and read in onPermissionsDenied.
     * Together they tell a permanent refusal apart from a plain one.
     */
    var backgroundPermissionPermanentlyDenied = false

    /**
     * Binds the layout by hand: each required child is looked up in nesting order, and the chain
     * only reaches the binding when all of them exist. Some views are looked up only to prove they
     * exist and are not kept: the short background message, the legend and its textViewBad, the
     * rank button and the top bar barrier. On any missing view, ErrorUtils.throwNpe receives that
     * view's resource name and the method returns null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_coverage, container, false)
        // Holds the id of the most recent top-level lookup, so the message at the bottom names the
        // view that failed. For example, if locateMeButton is absent, missingId becomes
        // R.id.locateMeButton, the null check fails, and control falls through to the final
        // throwNpe with that name.
        var missingId = R.id.backgroundLocationPermissionView
        val permissionView = ViewLookup.findChildViewById(view, R.id.backgroundLocationPermissionView)
        if (permissionView != null) {
            // Children of the background-permission card are reported at once with their own id,
            // not through missingId.
            var innerId = R.id.learnHowButton
            val learnHowButton = ViewLookup.findChildViewById(permissionView, R.id.learnHowButton) as Button?
            if (learnHowButton == null) {
                ErrorUtils.throwNpe("Missing required view with ID: " + permissionView.resources.getResourceName(innerId))
                return null
            }
            innerId = R.id.minimiseButton
            val minimiseButton = ViewLookup.findChildViewById(permissionView, R.id.minimiseButton) as TextView?
            if (minimiseButton == null) {
                ErrorUtils.throwNpe("Missing required view with ID: " + permissionView.resources.getResourceName(innerId))
                return null
            }
            innerId = R.id.shortMessageBackgroundLocation
            // This view is only checked for existence. BackgroundPermissionBinding receives just
            // the card and its two buttons.
            if ((ViewLookup.findChildViewById(permissionView, R.id.shortMessageBackgroundLocation) as TextView?) == null) {
                ErrorUtils.throwNpe("Missing required view with ID: " + permissionView.resources.getResourceName(innerId))
                return null
            }
            val backgroundPermissionBinding =
                    BackgroundPermissionBinding(permissionView as CardView, learnHowButton, minimiseButton, 10)
            missingId = R.id.coverageMapLegend
            val legendView = ViewLookup.findChildViewById(view, R.id.coverageMapLegend)
            if (legendView != null) {
                var legendId = R.id.legend
                if (ViewLookup.findChildViewById(legendView, R.id.legend) == null) {
                    ErrorUtils.throwNpe("Missing required view with ID: " + legendView.resources.getResourceName(legendId))
                    return null
                }
                legendId = R.id.textViewBad
                if ((ViewLookup.findChildViewById(legendView, R.id.textViewBad) as TextView?) == null) {
                    ErrorUtils.throwNpe("Missing required view with ID: " + legendView.resources.getResourceName(legendId))
                    return null
                }
                val legendBinding = LegendBinding(legendView as RelativeLayout, 20)
                missingId = R.id.layoutLocationDisabled
                val locationDisabledView = ViewLookup.findChildViewById(view, R.id.layoutLocationDisabled)
                if (locationDisabledView != null) {
                    val locationDisabledBinding = LocationDisabledBinding.bind(locationDisabledView)
                    missingId = R.id.layoutNoPermissionCoverage
                    val noPermissionView = ViewLookup.findChildViewById(view, R.id.layoutNoPermissionCoverage)
                    if (noPermissionView != null) {
                        // The no-permission layout is bound by ViewTuple.bind, which has its own
                        // lookup rules.
                        val noPermissionBinding = ViewTuple.bind(noPermissionView)
                        missingId = R.id.locateMeButton
                        val locateMeButton =
                                ViewLookup.findChildViewById(view, R.id.locateMeButton) as FloatingActionButton?
                        if (locateMeButton != null) {
                            missingId = R.id.locationPermissionMapImage
                            val mapImage = ViewLookup.findChildViewById(view, R.id.locationPermissionMapImage) as ImageView?
                            if (mapImage != null) {
                                missingId = R.id.locationSearchButton
                                val locationSearchButton =
                                        ViewLookup.findChildViewById(view, R.id.locationSearchButton) as FloatingActionButton?
                                if (locationSearchButton != null) {
                                    missingId = R.id.locationSearchView
                                    val locationSearchView =
                                            ViewLookup.findChildViewById(view, R.id.locationSearchView) as SearchCardView?
                                    if (locationSearchView != null) {
                                        missingId = R.id.operatorFilterCardView
                                        val operatorView = ViewLookup.findChildViewById(view, R.id.operatorFilterCardView)
                                        if (operatorView != null) {
                                            // Children of the operator filter card are reported at
                                            // once, the same way as the children of the background
                                            // card.
                                            var operatorId = R.id.changeFilterButton
                                            val changeFilterButton =
                                                    ViewLookup.findChildViewById(operatorView, R.id.changeFilterButton) as Button?
                                            if (changeFilterButton == null) {
                                                ErrorUtils.throwNpe("Missing required view with ID: " +
                                                        operatorView.resources.getResourceName(operatorId))
                                                return null
                                            }
                                            operatorId = R.id.networkTypeTextView
                                            val networkTypeTextView =
                                                    ViewLookup.findChildViewById(operatorView, R.id.networkTypeTextView) as TextView?
                                            if (networkTypeTextView == null) {
                                                ErrorUtils.throwNpe("Missing required view with ID: " +
                                                        operatorView.resources.getResourceName(operatorId))
                                                return null
                                            }
                                            val operatorCard = operatorView as CardView
                                            operatorId = R.id.operatorTextView
                                            val operatorTextView =
                                                    ViewLookup.findChildViewById(operatorView, R.id.operatorTextView) as TextView?
                                            if (operatorTextView == null) {
                                                ErrorUtils.throwNpe("Missing required view with ID: " +
                                                        operatorView.resources.getResourceName(operatorId))
                                                return null
                                            }
                                            operatorId = R.id.showNetworkRankButton
                                            if ((ViewLookup.findChildViewById(operatorView, R.id.showNetworkRankButton) as Button?) == null) {
                                                ErrorUtils.throwNpe("Missing required view with ID: " +
                                                        operatorView.resources.getResourceName(operatorId))
                                                return null
                                            }
                                            // ViewTuple stores these four views by position.
                                            // Elsewhere the fragment reads them as first, second,
                                            // third and fourth.
                                            val operatorBinding =
                                                    ViewTuple(changeFilterButton, networkTypeTextView, operatorCard, operatorTextView)
                                            missingId = R.id.topBarBarrier
                                            if ((ViewLookup.findChildViewById(view, R.id.topBarBarrier) as Barrier?) != null) {
                                                // The root is cast to ConstraintLayout here because
                                                // onPause and onResume cast binding.root the same
                                                // way to detach and attach the MapView.
                                                val layout = view as ConstraintLayout
                                                binding = CoverageMapBinding(layout, backgroundPermissionBinding, legendBinding,
                                                        locationDisabledBinding, noPermissionBinding, locateMeButton, mapImage,
                                                        locationSearchButton, locationSearchView, operatorBinding)
                                                return layout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any top-level lookup in the chain above returns null.
        ErrorUtils.throwNpe("Missing required view with ID: " + view.resources.getResourceName(missingId))
        return null
    }

    override fun onDestroyView() {
        // The MapView is destroyed before its reference and the binding are dropped, so the map
        // releases its resources while it is still reachable.
        mapView?.onDestroy()
        // A recreated view makes a new MapView in onViewCreated.
        mapView = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Passes low-memory callbacks on to the map view, as MapView requires.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
        (binding!!.root as ConstraintLayout).removeView(mapView)
    }

    /**
     * Attaches the map, recomputes location access and posts it for render, and asks for the
     * current location when location services are on. It calls mapView.onResume last.
     */
    override fun onResume() {
        super.onResume()
        (binding!!.root as ConstraintLayout).addView(mapView, 0)
        // Read before the state is posted, so the location fetch below depends on the setting at
        // the moment of resuming.
        val locationEnabled = viewModel.locationSettings.isEnabled()
        viewModel.viewData.access = viewModel.currentAccess()
        viewModel.states.post(CoverageDataState(viewModel.viewData))
        if (locationEnabled) {
            viewModel.fetchCurrentLocation()
        }
        viewModel.locationCentered = false
        mapView?.onResume()
    }

    /**
     * Dispatches each state type to its own UI update. The else branch asserts that no other state
     * type reaches here.
     */
    override fun render(state: CoverageMapState) {
        when (state) {
            is SearchResultsState -> {
                (binding!!.locationSearchButton as FloatingActionButton).isEnabled = true
                val results = state.results
                searchViewAdapter.clear()
                searchViewAdapter.addAll(results)
            }
            is LocationFoundState -> {
                // The camera moves to the found place and then the search view is folded back into
                // its button.
                moveCameraTo(state.result.location)
                showSearchView()
            }
            NetworkTypeNotSelected.INSTANCE -> {
                Toast.makeText(
                        requireContext(), getString(R.string.coverage_map_unselected_network_type_error), Toast.LENGTH_SHORT
                )
                        .show()
            }
            is CoverageDataState -> {
                val coverageMapData = state.data
                val access = coverageMapData.access
                // Compared by identity with the singleton INSTANCE. The other two access kinds are
                // checked by type.
                if (access == LocationAccessDenied.INSTANCE) {
                    val noPermissionCard = binding!!.layoutNoPermissionCoverage.fourth as CardView
                    // A card that is already showing shakes to draw attention instead of being
                    // shown again.
                    if (noPermissionCard.visibility == View.VISIBLE) {
                        noPermissionCard.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_shake))
                    } else {
                        noPermissionCard.visibility = View.VISIBLE
                        (binding!!.layoutLocationDisabled.card as CardView).visibility = View.GONE
                    }
                    (binding!!.layoutLocationDisabled.card as CardView).visibility = View.GONE
                    // Returns at once unless the background-permission card is visible. Otherwise
                    // it hides that card and the map image.
                    hideOperatorFilterCard()
                } else if (access is LocationAccessGranted) {
                    // The access value is applied only after the no-permission card has slid away.
                    runAfterHidingCard(AccessStateAction(access, this, 0))
                    hideOperatorFilterCard()
                } else {
                    if (access !is BackgroundAccessMissing) {
                        // Any other access type ends the update here, so the camera and the filter
                        // are left untouched.
                        Assertions.unreachable()
                        return
                    }
                    // Same deferred handling as the granted case, but with AccessStateAction mode
                    // 1. The map image and background card are then shown right away.
                    runAfterHidingCard(AccessStateAction(access, this, 1))
                    (binding!!.locationPermissionMapImage as ImageView).visibility = View.VISIBLE
                    (binding!!.backgroundLocationPermissionView.card as CardView)
                            .visibility = View.VISIBLE
                }
                val loc = coverageMapData.location
                // A null location leaves the camera where it is.
                if (loc != null) {
                    moveCameraTo(loc)
                }
                val operatorSettings = coverageMapData.filter
                // A null filter keeps the current overlay and labels.
                if (operatorSettings != null) {
                    showOperatorSelection(operatorSettings)
                }
            }
            is FilterChangedState -> {
                val filterSettings = state.filter
                showOperatorSelection(filterSettings)
            }
            else -> Assertions.unreachable()
        }
    }

    /**
     * Runs one-off actions the view model requests. The else branch asserts that no other event
     * reaches here.
     */
    override fun handleEvent(event: CoverageMapEvent) {
        when (event) {
            PermissionEvent.REQUEST_LOCATION -> {
                val missingPermissions =
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                // When permissionChecker reports that the permissions are not held,
                // PermissionManager shows the prompt. Its result returns under code 10 through
                // onRequestPermissionsResult.
                if (!permissionChecker.hasPermissions(*missingPermissions)) {
                    val helper = PermissionHost(this, 1)
                    val rationale = helper.context.getString(R.string.missing_location_permissions_rationale_label)
                    val message = rationale ?: helper.context.getString(R.string.rationale_ask)
                    val positiveLabel = helper.context.getString(android.R.string.ok)
                    val negativeLabel = helper.context.getString(android.R.string.cancel)
                    PermissionManager.request(
                            PermissionPrompt(helper, missingPermissions.copyOf(), LOCATION_PERMISSION_REQUEST_CODE,
                                    message, positiveLabel, negativeLabel, R.style.AlertDialogCustom))
                } else {
                    viewModel.viewData.access = viewModel.currentAccess()
                    viewModel.states.post(CoverageDataState(viewModel.viewData))
                    viewModel.fetchCurrentLocation()
                }
            }
            PermissionEvent.SHOW_BACKGROUND_DIALOG -> {
                // The dialog is built on first use only. Its listeners and text are set once and
                // reused for every later show.
                if (!::backgroundLocationPermissionDialog.isInitialized) {
                    val dialogView =
                            requireActivity()
                                    .layoutInflater
                                    .inflate(R.layout.background_permission_request_dialog, null)
                    backgroundLocationPermissionDialog = BackgroundPermissionDialog(requireContext())
                    backgroundLocationPermissionDialog.setContentView(dialogView)
                    val messageView = dialogView.findViewById<TextView>(R.id.messageBackgroundLocation)
                    // The HTML-formatted message scrolls inside its own TextView when it is longer
                    // than the space it has.
                    messageView.movementMethod = ScrollingMovementMethod()
                    val message = resources.getString(R.string.message_background_location_permission)
                    messageView.text = Html.fromHtml(message, 0)
                    // Back and outside taps cannot close the dialog. Only its two buttons or
                    // dismissBackgroundPermissionDialog can.
                    backgroundLocationPermissionDialog.setCancelable(false)
                    dialogView.findViewById<View>(R.id.dismissButton).setOnClickListener(CoverageClickListener(this, 2))
                    dialogView.findViewById<View>(R.id.iAmInButton).setOnClickListener(CoverageClickListener(this, 4))
                }
                val backgroundPermissionDialog = backgroundLocationPermissionDialog

                // The behavior is created on demand when absent. It is then locked expanded and
                // not draggable, so the sheet cannot be dragged down to close it.
                if (backgroundPermissionDialog.behavior == null) {
                    backgroundPermissionDialog.ensureBehavior()
                }
                val behavior = backgroundPermissionDialog.behavior
                behavior.isDraggable = false
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                backgroundLocationPermissionDialog.show()
            }
            PermissionEvent.DISMISS_BACKGROUND_DIALOG -> {
                dismissBackgroundPermissionDialog()
            }
            PermissionEvent.OPEN_SETTINGS -> {
                val activity = requireActivity()
                // Opens this app's details page in system settings. The package: URI names the
                // app, and NEW_TASK starts the settings screen in its own task.
                val appSettingsIntent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
                appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                appSettingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(appSettingsIntent)
            }
            // Same settings intent as OPEN_SETTINGS, followed by closing the background dialog.
            PermissionEvent.OPEN_SETTINGS_AND_DISMISS -> {
                val activity = requireActivity()
                val appSettingsIntent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
                appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                appSettingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(appSettingsIntent)

                dismissBackgroundPermissionDialog()
            }
            PermissionEvent.REQUEST_BACKGROUND_LOCATION -> {
                val backgroundLocationPermission = arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                // No rationale to show means the user has permanently denied the permission
                backgroundPermissionPermanentlyDenied =
                        !arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                .any { shouldShowRequestPermissionRationale(it) }
                // Calls the fragment's own requestPermissions, not PermissionManager.request. The
                // result still arrives in onRequestPermissionsResult under code 20.
                requestPermissions(
                        backgroundLocationPermission,
                        BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE)

                // The dialog closes as soon as the request is started, without waiting for the
                // answer.
                dismissBackgroundPermissionDialog()
            }
            is ShowNetworkFilter -> {
                val filter = event.filter
                val types = event.networks
                val rootView = layoutInflater.inflate(R.layout.coverage_map_network_filter_dialog, null, false)
                var missingId = R.id.checkBox2g
                val checkBox2g = ViewLookup.findChildViewById(rootView, R.id.checkBox2g) as AppCompatCheckBox?
                if (checkBox2g != null) {
                    missingId = R.id.checkBox4g
                    val checkBox4g = ViewLookup.findChildViewById(rootView, R.id.checkBox4g) as AppCompatCheckBox?
                    if (checkBox4g != null) {
                        missingId = R.id.checkBox5g
                        val checkBox5g = ViewLookup.findChildViewById(rootView, R.id.checkBox5g) as AppCompatCheckBox?
                        if (checkBox5g != null) {
                            missingId = R.id.closeIcon
                            val closeIcon = ViewLookup.findChildViewById(rootView, R.id.closeIcon) as ImageView?
                            if (closeIcon != null) {
                                missingId = R.id.guideline1
                                if ((ViewLookup.findChildViewById(rootView, R.id.guideline1) as Guideline?) != null) {
                                    missingId = R.id.guideline3
                                    if ((ViewLookup.findChildViewById(rootView, R.id.guideline3) as Guideline?) != null) {
                                        missingId = R.id.infoIcon
                                        val infoIcon = ViewLookup.findChildViewById(rootView, R.id.infoIcon) as ImageView?
                                        if (infoIcon != null) {
                                            missingId = R.id.networkRadioGroup
                                            val networkRadioGroup =
                                                    ViewLookup.findChildViewById(rootView, R.id.networkRadioGroup) as RadioGroup?
                                            if (networkRadioGroup != null) {
                                                missingId = R.id.operatorLabel
                                                if ((ViewLookup.findChildViewById(rootView, R.id.operatorLabel) as TextView?) != null) {
                                                    missingId = R.id.typeLabel
                                                    if ((ViewLookup.findChildViewById(rootView, R.id.typeLabel) as TextView?) != null) {
                                                        val rootCard = rootView as CardView
                                                        val views = FilterDialogViews()
                                                        views.root = rootCard
                                                        views.checkBox2g = checkBox2g
                                                        views.checkBox4g = checkBox4g
                                                        views.checkBox5g = checkBox5g
                                                        views.closeIcon = closeIcon
                                                        views.infoIcon = infoIcon
                                                        filterViews = views

                                                        // Clears any children the layout defines before the
                                                        // networks are added.
                                                        networkRadioGroup.removeAllViews()
                                                        for (network in types as Iterable<OperatorNetwork>) {
                                                            val radioButton =
                                                                    LayoutInflater.from(requireContext())
                                                                            .inflate(R.layout.styled_radio_button, null)
                                                                            as AppCompatRadioButton
                                                            radioButton.text = network.name
                                                            // Each button carries its OperatorNetwork as its
                                                            // tag.
                                                            radioButton.tag = network
                                                            networkRadioGroup.addView(radioButton, radioButtonLayoutParams)
                                                            // The button is checked after it is added to the
                                                            // group. If no network id matches filter.operatorId,
                                                            // no button is checked.
                                                            if (filter.operatorId == network.id)
                                                                    networkRadioGroup.check(radioButton.id)
                                                        }

                                                        // The listener is attached after the initial check,
                                                        // so that preset selection does not fire it. The
                                                        // checkboxes below follow the same order.
                                                        networkRadioGroup.setOnCheckedChangeListener(OperatorCheckedListener(filter, this))

                                                        (filterViews!!.checkBox2g as AppCompatCheckBox).isChecked = filter.show2g3g
                                                        (filterViews!!.checkBox2g as AppCompatCheckBox)
                                                                .setOnCheckedChangeListener(NetworkTypeCheckedListener(this, filter, 0))

                                                        (filterViews!!.checkBox4g as AppCompatCheckBox).isChecked = filter.show4g
                                                        (filterViews!!.checkBox4g as AppCompatCheckBox)
                                                                .setOnCheckedChangeListener(NetworkTypeCheckedListener(this, filter, 1))

                                                        (filterViews!!.checkBox5g as AppCompatCheckBox).visibility =
                                                                if (preferences.config().fiveGEnabled) {
                                                                    View.VISIBLE
                                                                } else {
                                                                    View.GONE
                                                                }
                                                        (filterViews!!.checkBox5g as AppCompatCheckBox).isChecked = filter.show5g
                                                        (filterViews!!.checkBox5g as AppCompatCheckBox)
                                                                .setOnCheckedChangeListener(NetworkTypeCheckedListener(this, filter, 2))

                                                        (filterViews!!.infoIcon as ImageView).setOnClickListener(InfoClickListener())
                                                        (filterViews!!.closeIcon as ImageView)
                                                                .setOnClickListener(CoverageClickListener(this, 1))

                                                        val card = filterViews!!.root as CardView
                                                        // Holds the on-screen top-left corner of the
                                                        // operator filter card. Index 1 is its y coordinate
                                                        // in pixels.
                                                        val locationOnScreen = IntArray(2)
                                                        (binding!!.operatorFilterCardView.third as CardView)
                                                                .getLocationOnScreen(locationOnScreen)
                                                        val height =
                                                                (binding!!.operatorFilterCardView.third as CardView).height

                                                        // The dialog is placed right above the operator filter card
                                                        val builder = DialogBuilder(requireContext())
                                                        (builder.params as DialogParams).view = card
                                                        filtersDialog = builder.create()
                                                        filtersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                                        filtersDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                                        val attributes = filtersDialog.window?.attributes
                                                        attributes?.gravity = Gravity.TOP
                                                        // With TOP gravity, y is the offset from the top of
                                                        // the screen. For example, a card at y 1500 with
                                                        // height 200 gives 1300, which places the dialog one
                                                        // card-height above the card's top edge.
                                                        attributes?.y = locationOnScreen[1] - height
                                                        filtersDialog.show()
                                                        // Returning here skips the missing-view report
                                                        // below.
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when any lookup in the filter layout returns null. It names the first
                // view that was missing.
                ErrorUtils.throwNpe("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
            }
            PermissionEvent.BACKGROUND_LOCATION_GRANTED -> {
                val view = requireView()
                // The message colour is set through the snackbar's first child, cast to
                // SnackbarContentLayout. The bar colour is set as a background tint.
                val snackbar = Snackbar.make(view, view.resources.getText(R.string.background_location_thanks_message), 0)
                val barView = snackbar.view as ViewGroup
                val color = resources.getColor(R.color.backgroundLocationPermissionColorPrimary)
                (barView.getChildAt(0) as SnackbarContentLayout).messageView.setTextColor(color)
                barView.backgroundTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.backgroundLocationPermissionColor))
                snackbar.show()
            }
            else -> Assertions.unreachable()
        }
    }

    /**
     * Passes onStart on to the map view, as MapView requires. onStop below does the same.
     */
    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map view writes its state into outState. onViewCreated passes savedInstanceState to
        // MapView.onCreate when a new map view is built.
        mapView?.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Hands the raw result to PermissionManager with this fragment as the listener.
        PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Registers with the host, prepares shared layout parameters, and creates the MapView when
     * none exists. It then wires search and every button, and starts with the background card and
     * map image hidden.
     */
    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        (context as FragmentHost?)?.onFragmentAttached(
                this)
        radioButtonLayoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .apply {
                            bottomMargin = UiUtils.dpToPx(requireContext(), 20)
                        }
        // Each new view gets a new MapView, whose map replaces the one of a destroyed view.
        if (mapView == null) {
            mapView = MapView(requireContext())
            // MapView.onCreate must run before the map is requested. getMapAsync then delivers the
            // map to MapReadyCallback later, not during this call.
            mapView!!.onCreate(savedInstanceState)
            mapView?.getMapAsync(MapReadyCallback(this, 0))
        }

        (binding!!.operatorFilterCardView.third as CardView).post(CoverageRunnable(this, 9))

        // The adapter wraps searchResults. onCameraIdle keeps its cameraTarget at the current map
        // centre.
        searchViewAdapter = SearchAdapter(
                requireContext(), SearchResultList(0, searchResults))
        val searchView = binding!!.locationSearchView as SearchCardView
        searchView.setAdapter(searchViewAdapter)
        searchView.setEditorActionListener(SearchEditorActionListener())
        searchView.setCloseClick(SearchCloseAction(this, 2))
        searchView.setItemClick(SearchItemAction(this, 3))

        (binding!!.locateMeButton as FloatingActionButton).setOnClickListener(CoverageClickListener(this, 6))
        (binding!!.locationSearchButton as FloatingActionButton).setOnClickListener(CoverageClickListener(this, 7))
        (binding!!.operatorFilterCardView.first as Button).setOnClickListener(CoverageClickListener(this, 8))
        (binding!!.backgroundLocationPermissionView.learnHowButton as Button)
                .setOnClickListener(CoverageClickListener(this, 9))
        (binding!!.backgroundLocationPermissionView.minimiseButton as TextView)
                .setOnClickListener(CoverageClickListener(this, 0))
        (binding!!.layoutNoPermissionCoverage.third as TextView).text =
                resources.getString(R.string.message_no_permission_coverage_map)
        (binding!!.layoutLocationDisabled.message as TextView).text =
                resources.getString(R.string.message_location_disabled_coverage_map)
        (binding!!.layoutNoPermissionCoverage.second as Button).setOnClickListener(CoverageClickListener(this, 3))

        (binding!!.backgroundLocationPermissionView.card as CardView).visibility = View.GONE
        (binding!!.locationPermissionMapImage as ImageView).run {
            visibility = View.GONE
            isClickable = true
            // The image is clickable but has no listener, so it takes taps instead of letting them
            // reach the map below.
            setOnClickListener(null)
        }
    }

    /**
     * Records the zoom and centre after each camera stop, then reports the visible area's corner
     * coordinates to the view model. With no rotation or tilt, far-left is the top-left corner and
     * near-right the bottom-right. So a view spanning latitudes 51.4 to 51.6 and longitudes -0.3
     * to 0.1 sends 51.6, 0.1, 51.4 and -0.3, in that order.
     */
    override fun onCameraIdle() {

        zoom = map.cameraPosition.zoom

        searchViewAdapter.cameraTarget = map.cameraPosition.target

        val farLeft = map.projection.visibleRegion.farLeft
        val nearRight = map.projection.visibleRegion.nearRight
        val currentCoveragePosition =
                CurrentCoveragePosition(
                        farLeft.latitude,
                        nearRight.longitude,
                        nearRight.latitude,
                        farLeft.longitude,
                        zoom,
                        emptyList(),
                        emptyList())
        viewModel.updateCoverageBounds(currentCoveragePosition)
    }

    /**
     * Does nothing until the map is ready.
     */
    override fun clearMap() {
        if (::map.isInitialized) {
            map.clear()
        }
    }

    /**
     * Swapping in a new overlay makes the map request fresh tiles from tileProvider. fadeIn(false)
     * draws them without a fade.
     */
    override fun refreshTileOverlay() {
        if (::map.isInitialized) {
            tileOverlay?.remove()

            val tileOverlayOptions = TileOverlayOptions()
            tileOverlayOptions.fadeIn(false)
            tileOverlayOptions.tileProvider(tileProvider)
            tileOverlay = map.addTileOverlay(tileOverlayOptions)
        }

        // This check runs whether or not the map is ready. A location request left pending from
        // earlier is fetched here.
        if (viewModel.locationRequestPending) {
            viewModel.fetchCurrentLocation()
        }
    }

    /**
     * Hides the keyboard, then brings the search button back to full scale and opacity over 400
     * ms. The search card is disabled and rotated -90 degrees about its X axis over 200 ms. After
     * a 100 ms delay the operator card is restored to full height and opacity over 100 ms. Each
     * animation has its own end handler.
     */
    fun showSearchView() {
        UiUtils.hideKeyboard(view)

        (binding!!.locationSearchButton as FloatingActionButton).visibility = View.VISIBLE
        (binding!!.locationSearchButton as FloatingActionButton).animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(400L)
                .setListener(AnimationEndHandler(this, 3))

        (binding!!.locationSearchView as SearchCardView).isEnabled = false
        (binding!!.locationSearchButton as FloatingActionButton).visibility = View.VISIBLE
        (binding!!.locationSearchView as SearchCardView).animate()
                .rotationX(-90f)
                .setDuration(200L)
                .setListener(AnimationEndHandler(this, 4))

        (binding!!.operatorFilterCardView.third as CardView).animate()
                .scaleY(1f)
                .alpha(1f)
                .setDuration(100L)
                .setStartDelay(100L)
                .setListener(AnimationEndHandler(this, 5))
    }

    /**
     * The move is relative to the view's current translation: translationYBy adds y to it. The
     * listener is cleared because View.animate() returns the same animator each time, so a
     * listener from an earlier animation would otherwise fire again.
     */
    fun animateTranslationY(v: View, y: Float) {
        val interpolator = OvershootInterpolator()
        val duration = 230L
        v
                .animate()
                .translationYBy(y)
                .setInterpolator(interpolator)
                .setListener(null)
                .setDuration(duration)
    }

    /**
     * Only the two request codes in the companion object are handled. Any other code is ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            LOCATION_PERMISSION_REQUEST_CODE -> {
                // The pending location request is dropped, so refreshTileOverlay will not retry it
                // after a denial.
                viewModel.locationRequestPending = false
                viewModel.viewData.access = viewModel.currentAccess()
                viewModel.states.post(CoverageDataState(viewModel.viewData))
            }
            BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE -> {
                // No rationale before the request and none after the refusal: the system will not
                // display the prompt again, so the app's settings page is opened instead.
                if (backgroundPermissionPermanentlyDenied &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    val activity = requireActivity()
                    val appSettingsIntent =
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${activity.packageName}"))
                    appSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
                    appSettingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(appSettingsIntent)
                } else {
                    viewModel.viewData.access = viewModel.currentAccess()
                    viewModel.states.post(CoverageDataState(viewModel.viewData))
                }
            }
        }
    }

    /**
     * Both codes refresh the posted access state. A background grant also posts
     * BACKGROUND_LOCATION_GRANTED, which handleEvent turns into the thank-you snackbar, and a
     * foreground grant starts a location fetch.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: ArrayList<String>) {
        when (requestCode) {
            BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE -> {
                viewModel.viewData.access = viewModel.currentAccess()
                viewModel.states.post(CoverageDataState(viewModel.viewData))
                viewModel.events.post(PermissionEvent.BACKGROUND_LOCATION_GRANTED)
            }
            LOCATION_PERMISSION_REQUEST_CODE -> {
                viewModel.viewData.access = viewModel.currentAccess()
                viewModel.states.post(CoverageDataState(viewModel.viewData))
                viewModel.fetchCurrentLocation()
            }
        }
    }

    /**
     * Acts on the location-disabled card: it shakes the card when it is already visible and shows
     * it otherwise.
     */
    fun toggleNoPermissionCard() {
        if ((binding!!.layoutLocationDisabled.card as CardView).visibility == View.VISIBLE)
                (binding!!.layoutLocationDisabled.card as CardView)
                        .startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_shake))
        else
                (binding!!.layoutLocationDisabled.card as CardView).visibility = View.VISIBLE
    }

    /**
     * Sends one analytics event when every operator is selected (operatorId 0) and exactly one
     * network type is on. The three conditions exclude each other, so at most one event fires; for
     * example, only show4g on sends the 4G-only event. It then updates both labels, stores the
     * filter in the tile provider, and rebuilds the overlay if the map is ready.
     */
    fun showOperatorSelection(filter: CoverageMapFilterSettings) {
        if (filter.operatorId == 0) {
            if (filter.show5g && !filter.show4g && !filter.show2g3g) {
                AnalyticsTracker.trackEvent("tap_alloperators_select_5Gonly")
            }
            if (filter.show4g && !filter.show5g && !filter.show2g3g) {
                AnalyticsTracker.trackEvent("tap_alloperators_select_4Gonly")
            }
            if (filter.show2g3g && !filter.show5g && !filter.show4g) {
                AnalyticsTracker.trackEvent("tap_alloperators_select_2G3Gonly")
            }
        }

        (binding!!.operatorFilterCardView.fourth as TextView).text = filter.operatorName
        (binding!!.operatorFilterCardView.second as TextView).text = filter.networkTypeName

        // When the map is not ready yet, the provider still keeps this filter, so the overlay that
        // refreshTileOverlay adds later uses it.
        tileProvider.filter = filter
        if (::map.isInitialized) {
            tileOverlay?.remove()

            val tileOverlayOptions = TileOverlayOptions()
            tileOverlayOptions.fadeIn(false)
            tileOverlayOptions.tileProvider(tileProvider)
            tileOverlay = map.addTileOverlay(tileOverlayOptions)
        }
    }

    fun hideOperatorFilterCard() {
        // Nothing happens when the background-permission card is already GONE.
        if ((binding!!.backgroundLocationPermissionView.card as CardView).visibility == View.GONE) return

        // Both views move down by the map image's height. For a 300 px image, each view's
        // translation grows by 300.
        animateTranslationY(binding!!.locationPermissionMapImage as ImageView,
                (binding!!.locationPermissionMapImage as ImageView).height.toFloat())
        animateTranslationY(binding!!.backgroundLocationPermissionView.card as CardView,
                (binding!!.locationPermissionMapImage as ImageView).height.toFloat())

        (binding!!.locationPermissionMapImage as ImageView).visibility = View.GONE
        (binding!!.backgroundLocationPermissionView.card as CardView).visibility = View.GONE
    }

    // Slides the no-permission card away before running the block; ignored while the card is already animating
    fun runAfterHidingCard(block: () -> Unit) {
        // When the card is already GONE, the block runs at once, synchronously.
        val card = binding!!.layoutNoPermissionCoverage.first as CardView
        if (card.visibility == View.GONE) {
            block()
            return
        }
        // The tag is set before the slide starts. Calls that arrive while it is true are dropped,
        // so their blocks never run.
        if (card.getTag(R.id.IS_ANIMATING_TAG) as? Boolean == true) {
            return
        }
        card.setTag(R.id.IS_ANIMATING_TAG, true)
        // A negative offset equal to the card's height slides it up by its own height. For a 300
        // px card, the call is translationYBy(-300).
        val offset = -card.height.toFloat()
        // CardHideListener receives the card and the block to run once the slide finishes.
        val listener = CardHideListener(0, card, block)
        val interpolator = OvershootInterpolator()
        val duration = 230L
        card
                .animate()
                .translationYBy(offset)
                .setInterpolator(interpolator)
                .setListener(listener)
                .setDuration(duration)
    }

    /**
     * Animates the camera to the location at defaultZoom. Nothing happens until the map is ready.
     */
    fun moveCameraTo(location: Location) {
        try {
            if (::map.isInitialized) {
                val position = LatLng(location.latitude, location.longitude)
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, defaultZoom))
            }
        } catch (e: NullPointerException) {
        }
    }

    /**
     * The isInitialized check avoids touching the lateinit dialog before SHOW_BACKGROUND_DIALOG
     * has built it. Dismissing happens only while it is showing.
     */
    fun dismissBackgroundPermissionDialog() {
        if (::backgroundLocationPermissionDialog.isInitialized && backgroundLocationPermissionDialog.isShowing) {
            backgroundLocationPermissionDialog.dismiss()
        }
    }

    /**
     * These request codes tell the two permission requests apart in onPermissionsGranted and
     * onPermissionsDenied, so they must stay distinct.
     */
    companion object {
        const val LOCATION_PERMISSION_REQUEST_CODE = 10
        const val BACKGROUND_LOCATION_PERMISSION_REQUEST_CODE = 20
    }
}
