package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Animates the rows of the speed test screen's list (RecyclerView's default animations). */
public final class ResultsItemAnimator extends DefaultItemAnimator {
}
