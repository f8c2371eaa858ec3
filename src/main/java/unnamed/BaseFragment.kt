package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/** Base of the coverage tab: its view model's states go to render and its events to handleEvent while the view lives. */
abstract class BaseFragment<VM : CoverageMapViewModel, S : CoverageMapState, E : CoverageMapEvent> : Fragment(), TabFragment {
    abstract val viewModel: VM
    abstract val layoutId: Int

    abstract fun render(state: S)

    abstract fun handleEvent(event: E)

    /**
     * The casts are unchecked. A state or event of the wrong type fails only where the subclass
     * uses it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle, so nothing renders onto a destroyed view. A new view
        // observes again and gets the latest state.
        viewModel.states.observe(viewLifecycleOwner) { render(it as S) }
        viewModel.events.observe(viewLifecycleOwner) { handleEvent(it as E) }
    }

    /** The coverage tab keeps its state while another tab shows. */
    override fun onTabResumed() {}

    override fun onTabPaused() {}
}
