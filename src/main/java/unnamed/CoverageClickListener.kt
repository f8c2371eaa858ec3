package unnamed

import android.view.View
import meteor.test.and.grade.internet.connection.speed.SearchCardView

/**
 * The coverage tab's clicks, by kind: 0 minimise the background-location card, 1 close the filter, 2 close
 * the background-location sheet, 3 ask for location, 4 ask for background location, 6 locate me, 7 open
 * the search, 8 open the filter, 9 explain background location.
 */
class CoverageClickListener(val fragment: CoverageMapFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val viewModel = fragment.viewModel
        // Kinds without a branch, 5 among them, do nothing.
        when (kind) {
            0 -> fragment.hideOperatorFilterCard()
            1 -> fragment.filtersDialog.dismiss()
            2 -> viewModel.events.post(PermissionEvent.DISMISS_BACKGROUND_DIALOG)
            3 -> viewModel.events.post(PermissionEvent.REQUEST_LOCATION)
            4 -> viewModel.events.post(PermissionEvent.REQUEST_BACKGROUND_LOCATION)
            6 -> {
                // The next fix recentres the camera, or the card says what is missing.
                viewModel.locationCentered = false
                // With permission but location turned off, the card explains this. Without
                // permission, or with both in place, location is requested.
                if (viewModel.permissionChecker.hasLocationPermission() && !viewModel.locationSettings.isEnabled()) {
                    fragment.toggleNoPermissionCard()
                } else {
                    viewModel.events.post(PermissionEvent.REQUEST_LOCATION)
                }
            }
            7 -> openSearch()
            8 -> viewModel.showFilter()
            9 -> viewModel.events.post(PermissionEvent.SHOW_BACKGROUND_DIALOG)
        }
    }

    /** The reverse of CoverageMapFragment.showSearchView: the search card unfolds over the operator card. */
    private fun openSearch() {
        // Once the view is gone, the binding is null and nothing animates.
        val binding = fragment.binding ?: return
        binding.locationSearchButton.animate()
            .scaleX(0f).scaleY(0f).alpha(0f).setDuration(400L).setListener(AnimationEndHandler(fragment, 0))
        val search = binding.locationSearchView as SearchCardView
        // At -90° the card is edge-on, so it appears to unfold. It must be visible before the
        // animation starts.
        search.rotationX = -90f
        search.visibility = View.VISIBLE
        search.animate().rotationX(0f).setDuration(200L).setListener(AnimationEndHandler(fragment, 1))
        // The operator card shrinks in 100 ms, which is half the time the search card takes to
        // unfold.
        binding.operatorFilterCardView.third.animate().scaleY(0f).alpha(0f).setDuration(100L).setListener(AnimationEndHandler(fragment, 2))
        // Focus is given at once, without waiting for the animations to end.
        search.focus()
    }
}
