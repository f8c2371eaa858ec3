/*
 * Orders accessibility nodes by position for reading order: top edge first, then left edge, then
 * bottom, then right, with horizontal order reversed when isRtl. Bounds are copied into two reused
 * Rect fields, so one comparator instance must not serve two sorts at once.
 */
package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

public final class ViewPositionComparator implements Comparator {
	public final boolean isRtl;
	public final BoundsProvider parent;

	public ViewPositionComparator(boolean isRtl, BoundsProvider boundsProvider) {
		this.isRtl = isRtl;
		this.parent = boundsProvider;
	}

	@Override
	public final int compare(Object first, Object second) {
		Rect firstBounds = this.firstRect;
		Rect secondBounds = this.secondRect;
		((AccessibilityNode) first).getBounds(firstBounds);
		((AccessibilityNode) second).getBounds(secondBounds);
		int firstTop = firstBounds.top;
		int secondTop = secondBounds.top;
		if (firstTop < secondTop) {
			return -1;
		}
		if (firstTop > secondTop) {
			return 1;
		}
		boolean rtl = this.isRtl;
		int firstLeft = firstBounds.left;
		int secondLeft = secondBounds.left;
		// For example, with equal tops and lefts of 10 and 20, left-to-right returns -1;
		// right-to-left falls through to the final return of 1.
		if (firstLeft < secondLeft) {
			if (!rtl) {
				return -1;
			}
		} else if (firstLeft > secondLeft) {
			if (rtl) {
				return -1;
			}
		} else {
			int firstBottom = firstBounds.bottom;
			int secondBottom = secondBounds.bottom;
			if (firstBottom < secondBottom) {
				return -1;
			}
			if (firstBottom > secondBottom) {
				return 1;
			}
			int firstRight = firstBounds.right;
			int secondRight = secondBounds.right;
			if (firstRight < secondRight) {
				if (!rtl) {
					return -1;
				}
			} else if (firstRight > secondRight) {
				if (rtl) {
					return -1;
				}
			} else {
				return 0;
			}
		}
		return 1;
	}

	public final Rect firstRect = new Rect();
	public final Rect secondRect = new Rect();
}
