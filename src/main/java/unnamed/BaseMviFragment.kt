package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/** Base of the map tab: its view model's states go to render and its effects to handleEffect while the view lives. */
abstract class BaseMviFragment<VM : MapViewModel, S : UiState, E : UiEffect> : Fragment(), TabFragment {
    abstract val viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun render(state: UiState)

    abstract fun handleEffect(effect: UiEffect)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle. A recreated view observes again and gets the latest
        // state.
        viewModel.state.observe(viewLifecycleOwner) { render(it) }
        viewModel.effects.observe(viewLifecycleOwner) { handleEffect(it) }
    }

    /** The tab is shown: results may have been added since, so they and the stats are read again. */
    override fun onTabResumed() = viewModel.refreshStats(true)

    override fun onTabPaused() {}
}
