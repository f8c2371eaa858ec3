/*
 * Gives one Comparator class many orderings, selected by the int fixed at construction. Each case
 * casts both arguments to the type it expects, so a mismatched type throws ClassCastException.
 * Cases 0, 2, 3 and 4 sort descending by comparing b to a, and the rest sort ascending. Some cases
 * nest further instances: case 8 uses 11 and 12, and case 12 uses 6. Any int with no case of its
 * own, negative or above 21, falls to the timestamp ordering.
 */
package unnamed;

import com.google.common.collect.Ordering;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class TypedComparator implements Comparator {
    public final int type;

    public TypedComparator(int compatibility) {
        type = compatibility;
    }

    @Override // java.util.Comparator
    public final int compare(Object a, Object b) {
        int kind = type;
        int n = 0;
        switch (kind) {
            case 0:
                return ((DataSource) b).weight - ((DataSource) a).weight;
            case 1:
                RankedEntry entry = (RankedEntry) a;
                RankedEntry otherEntry = (RankedEntry) b;
                n = Integer.compare(entry.order, otherEntry.order);
                // Equal order values are broken by label.
                return n == 0 ? entry.label.compareTo(otherEntry.label) : n;
            case 2:
                return Integer.compare(((ScoredItem) b).score, ((ScoredItem) a).score);
            case 3:
                // Newest file first.
                return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
            case 4:
                return ((File) b).getName().compareTo(((File) a).getName());
            case 5:
                File file = (File) a;
                File file2 = (File) b;
                int prefixLength = FileNaming.PREFIX_LENGTH;
                // Only the first PREFIX_LENGTH characters count; a shorter name makes substring
                // throw StringIndexOutOfBoundsException.
                return file.getName().substring(0, prefixLength).compareTo(file2.getName().substring(0, prefixLength));
            case 6:
                // For example, (-1, 5) gives -1 and (3, 7) gives -4.
                int first = (Integer) a;
                int second = (Integer) b;
                // -1 (no value) comes before every value.
                return first == -1 ? (second == -1 ? 0 : -1) : (second == -1 ? 1 : first - second);
            case 7:
                List list = (List) a;
                List list2 = (List) b;
                // Groups are ranked by their first element's index; an empty group makes get(0)
                // throw.
                return Integer.compare(((TrackCandidate) list.get(0)).index, ((TrackCandidate) list2.get(0)).index);
            case 8:
                List list3 = (List) a;
                List list4 = (List) b;
                // Compares the groups in this chain order: by their best member under ordering 11,
                // then by size, then by their best member under ordering 12.
                return CompareChain.classify(VideoTrackCandidate.compareNonQuality((VideoTrackCandidate) Collections.max(list3, new TypedComparator(11)), (VideoTrackCandidate) Collections.max(list4, new TypedComparator(11)))).compareInt(list3.size(), list4.size()).compareUsing((VideoTrackCandidate) Collections.max(list3, new TypedComparator(12)), (VideoTrackCandidate) Collections.max(list4, new TypedComparator(12)), new TypedComparator(12)).result();
            case 9:
                // Each group's maximum comes from natural ordering, so the elements must be
                // Comparable.
                return ((AudioTrackCandidate) Collections.max((List) a)).compareWith((AudioTrackCandidate) Collections.max((List) b));
            case 10:
                return ((TextTrackCandidate) ((List) a).get(0)).compareWith((TextTrackCandidate) ((List) b).get(0));
            case 11:
                return VideoTrackCandidate.compareNonQuality((VideoTrackCandidate) a, (VideoTrackCandidate) b);
            case 12:
                VideoTrackCandidate video = (VideoTrackCandidate) a;
                VideoTrackCandidate otherVideo = (VideoTrackCandidate) b;
                boolean withinLimits = video.withinLimits;
                int pixelCount = video.pixelCount;
                // Orders by bitrate, then by pixel count, each under ordering 6 so that -1 ranks
                // lowest. Both orderings are reversed when a is outside limits or unsupported; b's
                // flags play no part in the choice.
                return ActiveCompareChain.INSTANCE.compareUsing(video.bitrate, otherVideo.bitrate, !withinLimits || !video.supported ? Ordering.from(new TypedComparator(6)).reverse() : Ordering.from(new TypedComparator(6))).compareUsing(pixelCount, otherVideo.pixelCount, !withinLimits || !video.supported ? Ordering.from(new TypedComparator(6)).reverse() : Ordering.from(new TypedComparator(6))).result();
            case 13:
                byte[] bytes = (byte[]) a;
                byte[] otherBytes = (byte[]) b;
                if (bytes.length != otherBytes.length) {
                    // Length is compared first, so a shorter array sorts first whatever its
                    // content.
                    return bytes.length - otherBytes.length;
                }
                while (n < bytes.length) {
                    if (bytes[n] != otherBytes[n]) {
                        // Bytes compare signed: {1, 2} vs {1, 5} gives -3, and a byte with the
                        // high bit set sorts below 1.
                        return bytes[n] - otherBytes[n];
                    }
                    n++;
                }
                return 0;
            case 14:
                return ((KeyedEntry) a).key.compareTo(((KeyedEntry) b).key);
            case 15:
                return ((NamedEntry) a).name.compareTo(((NamedEntry) b).name);
            case 16:
                return ((WeightedEntry) a).index - ((WeightedEntry) b).index;
            case 17:
                // Float.compare puts -0.0 before 0.0 and NaN after every other value.
                return Float.compare(((WeightedEntry) a).weight, ((WeightedEntry) b).weight);
            case 18:
                return ((SortableRecord) ((SortableItem) a)).key.compareTo(((SortableRecord) ((SortableItem) b)).key);
            case 19:
                return ((RatedEntry) a).position - ((RatedEntry) b).position;
            case 20:
                return Float.compare(((RatedEntry) a).rating, ((RatedEntry) b).rating);
            case 21:
                // Lowest priority first; the UDP test takes the first server in this order.
                return Integer.compare(((ServerCandidate) a).server.priority, ((ServerCandidate) b).server.priority);
            default:
                // Ascending by timestamp.
                return Long.compare(((TimedEntry) a).timestamp, ((TimedEntry) b).timestamp);
        }
    }
}
