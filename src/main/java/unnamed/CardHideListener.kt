package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import meteor.test.and.grade.internet.connection.speed.R

/** When a card has slid away: hides it, puts it back in place for its next showing and runs the block. */
class CardHideListener(val kind: Int, val card: View, val block: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        card.visibility = View.GONE
        // Clears the slide offset so the card shows in place when it is made visible again.
        card.translationY = 0f
        // Cleared before the block runs, so the block sees the card as no longer animating.
        card.setTag(R.id.IS_ANIMATING_TAG, false)
        block()
    }
}
