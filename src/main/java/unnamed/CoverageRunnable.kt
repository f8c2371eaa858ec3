package unnamed

import android.view.View

/** Run once the operator card is laid out (kind 9): the folded search card takes the card's place. */
class CoverageRunnable(val fragment: CoverageMapFragment, val kind: Int) : Runnable {
    override fun run() {
        val binding = fragment.binding ?: return
        val card = binding.operatorFilterCardView.third
        // The hidden search card sits at the operator card's y, so it later unfolds in that card's
        // place.
        binding.locationSearchView.y = card.y
        binding.locationSearchView.visibility = View.GONE
    }
}
