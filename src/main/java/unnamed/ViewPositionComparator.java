package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * Orders nodes top to bottom, then by left edge, then bottom, then right edge; horizontal order
 * flips when isRtl is set.
 */
public final class ViewPositionComparator implements Comparator {
	public final boolean isRtl;
	public final BoundsProvider parent;

	public ViewPositionComparator(boolean z, BoundsProvider boundsProvider) {
		this.isRtl = z;
		this.parent = boundsProvider;
	}

	@Override
	public final int compare(Object obj, Object obj2) {
		// These scratch rectangles are shared, so one comparator must not be used by two threads
		// at once.
		Rect rect = this.firstRect;
		Rect rect2 = this.secondRect;
		((AccessibilityNode) obj).getBounds(rect);
		((AccessibilityNode) obj2).getBounds(rect2);
		int i2 = rect.top;
		int i3 = rect2.top;
		if (i2 < i3) {
			return -1;
		}
		if (i2 > i3) {
			return 1;
		}
		boolean z = this.isRtl;
		int i4 = rect.left;
		int i5 = rect2.left;
		if (i4 < i5) {
			if (!z) {
				return -1;
			}
		} else if (i4 > i5) {
			if (z) {
				return -1;
			}
		} else {
			int i6 = rect.bottom;
			int i7 = rect2.bottom;
			if (i6 < i7) {
				return -1;
			}
			if (i6 > i7) {
				return 1;
			}
			int i8 = rect.right;
			int i9 = rect2.right;
			if (i8 < i9) {
				if (!z) {
					return -1;
				}
			} else if (i8 > i9) {
				if (z) {
					return -1;
				}
			} else {
				// Zero is returned only when all four edges are equal.
				return 0;
			}
		}
		return 1;
	}

	public final Rect firstRect = new Rect();
	public final Rect secondRect = new Rect();
}
