/*
 * Keeps a pager's tabs in step with its adapter. Each kind of data change, whatever positions it
 * names, makes the mediator rebuild the whole tab row.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Builds the tabs again when the pager's adapter changes (kind 2). */
public final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    public final TabsMediator mediator;
    public final int kind;

    public AdapterChangeObserver(TabsMediator mediator, int kind) {
        this.mediator = mediator;
        this.kind = kind;
    }

    @Override
    public void onChanged() {
        mediator.populateTabs();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // The range is not used: a change to one item rebuilds every tab, just as a full change
        // does.
        mediator.populateTabs();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        mediator.populateTabs();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        mediator.populateTabs();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        mediator.populateTabs();
    }
}
