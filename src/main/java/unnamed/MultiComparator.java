/*
 * Packs many unrelated orderings into one Comparator, and kind picks the ordering at construction.
 * compare casts both arguments to the type that kind expects, so an element of the wrong type
 * throws ClassCastException. Cases that read b before a sort in descending order. LONG_COMPARATOR
 * is a shared kind-0 instance.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.os.Message;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.WeakHashMap;

import kotlin.comparisons.ComparisonsKt;

public final class MultiComparator implements Comparator {
    /**
     * Selects the branch in compare, and any value outside 0 to 19 falls to the ScanResult
     * default.
     */
    public final int kind;

    public static final MultiComparator LONG_COMPARATOR = new MultiComparator(0);

    public MultiComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0: {
                Long num1 = (Long) a;
                Long num2 = (Long) b;
                // Long.compare cannot overflow, but unboxing a null Long throws
                // NullPointerException.
                return Long.compare(num1, num2);
            }

            case 1: {
                int[] v1 = (int[]) a;
                int[] v2 = (int[]) b;
                // Only element 0 counts: {3,…} against {5,…} gives -2, so the first array sorts
                // earlier.
                return v1[0] - v2[0];
            }

            case 2: {
                String url1 = (String) a;
                String url2 = (String) b;

                // The first four characters are not compared
                int minLength = Math.min(url1.length(), url2.length());
                for (int i = 4; i < minLength; i++) {
                    char ch1 = url1.charAt(i);
                    char ch2 = url2.charAt(i);
                    if (ch1 != ch2) {
                        return ch1 < ch2 ? -1 : 1;
                    }
                }

                int len1 = url1.length();
                int len2 = url2.length();
                // If no character differs, the shorter string sorts first, so strings that differ
                // only in their first four characters compare as 0.
                return len1 == len2 ? 0 : (len1 < len2 ? -1 : 1);
            }

            case 3: {
                View v1 = (View) a;
                View v2 = (View) b;
                WeakHashMap animators = ViewSupport.animatorMap;
                // Higher elevation first
                float z1 = ViewCompat.getZ(v1);
                float z2 = ViewCompat.getZ(v2);
                if (z1 > z2) {
                    return -1;
                }
                // Equal Z values return 0, so those views keep the order a stable sort already
                // gives them.
                return z1 < z2 ? 1 : 0;
            }

            case 4: {
                // Arguments are swapped, so a higher score comes first and null scores, which
                // compareValues ranks lowest, come last.
                return ComparisonsKt.compareValues(((RankedEntry) b).score, ((RankedEntry) a).score);
            }

            case 5: {
                PrefetchTask item1 = (PrefetchTask) a;
                PrefetchTask item2 = (PrefetchTask) b;
                RecyclerView view1 = item1.view;
                // Tasks that have a view sort before tasks whose view is null.
                if (view1 == null != (item2.view == null)) {
                    return view1 == null ? 1 : -1;
                }
                // Among tasks alike in having a view, immediate tasks come first.
                if (item1.immediate != item2.immediate) {
                    return item1.immediate ? -1 : 1;
                }
                // A higher viewVelocity comes first, then a smaller distanceToItem. For example,
                // velocities 5 and 3 give 3-5=-2, so item1 sorts first.
                int diff = item2.viewVelocity - item1.viewVelocity;
                return diff != 0 ? diff : (item1.distanceToItem - item2.distanceToItem);
            }

            case 6: {
                Comparable c1 = (Comparable) a;
                Comparable c2 = (Comparable) b;
                return c1.compareTo(c2);
            }

            case 7: {
                OrderedEntry num1 = (OrderedEntry) a;
                OrderedEntry num2 = (OrderedEntry) b;
                // Ascending by order, computed by subtraction.
                return num1.order - num2.order;
            }

            case 8: {
                KeyedEntry c1 = (KeyedEntry) a;
                KeyedEntry c2 = (KeyedEntry) b;
                // Ascending by key, with null keys first.
                return ComparisonsKt.compareValues(c1.getKey(), c2.getKey());
            }

            case 9: {
                Message m1 = (Message) a;
                Message m2 = (Message) b;
                // Earliest Message.getWhen() comes first.
                return ComparisonsKt.compareValues(m1.getWhen(), m2.getWhen());
            }

            case 10: {
                IndicatorItem wormIndicator1 = (IndicatorItem) a;
                IndicatorItem wormIndicator2 = (IndicatorItem) b;
                // Ascending by position, the same as kind 11.
                return ComparisonsKt.compareValues(wormIndicator1.position, wormIndicator2.position);
            }

            case 11: {
                IndicatorItem wormIndicator1 = (IndicatorItem) a;
                IndicatorItem wormIndicator2 = (IndicatorItem) b;
                return ComparisonsKt.compareValues(wormIndicator1.position, wormIndicator2.position);
            }

            case 12: {
                IndicatorItem indicator1 = (IndicatorItem) b;
                IndicatorItem indicator2 = (IndicatorItem) a;
                // The operands are reversed, so the highest position comes first.
                return ComparisonsKt.compareValues(indicator1.position, indicator2.position);
            }

            case 13: {
                TaskRecord task1 = (TaskRecord) b;
                TaskRecord task2 = (TaskRecord) a;
                // Highest rank comes first, and kinds 13 to 15 are identical.
                return ComparisonsKt.compareValues(task1.rank, task2.rank);
            }

            case 14: {
                TaskRecord task1 = (TaskRecord) b;
                TaskRecord task2 = (TaskRecord) a;
                return ComparisonsKt.compareValues(task1.rank, task2.rank);
            }

            case 15: {
                TaskRecord task1 = (TaskRecord) b;
                TaskRecord task2 = (TaskRecord) a;
                return ComparisonsKt.compareValues(task1.rank, task2.rank);
            }

            case 16: {
                View v1 = (View) a;
                View v2 = (View) b;
                // Topmost view first, by its getTop() value.
                return v1.getTop() - v2.getTop();
            }

            case 17: {
                CheckItem check1 = (CheckItem) a;
                CheckItem check2 = (CheckItem) b;
                return ComparisonsKt.compareValues(check1.getSortKey(), check2.getSortKey());
            }

            case 18: {
                String str1 = (String) a;
                String str2 = (String) b;
                // Lexicographic and case-sensitive, by UTF-16 code units.
                return str1.compareTo(str2);
            }

            case 19: {
                IndexedEntry c1 = (IndexedEntry) a;
                IndexedEntry c2 = (IndexedEntry) b;
                return c1.index - c2.index;
            }

            default: {
                ScanResult r1 = (ScanResult) b;
                ScanResult r2 = (ScanResult) a;
                // Reversed, so a higher level, the stronger signal, comes first.
                return ComparisonsKt.compareValues(r1.level, r2.level);
            }
        }
    }
}
