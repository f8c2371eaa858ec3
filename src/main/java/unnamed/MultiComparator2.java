package unnamed;

import com.google.common.collect.Ordering;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One comparator whose rule is chosen by type. Each case casts both arguments, so elements of the
 * wrong class throw ClassCastException. Any type without its own case compares TimedEntry
 * timestamps.
 */
public final class MultiComparator2 implements Comparator {
    public final int type;

    public MultiComparator2(int compatibility) {
        type = compatibility;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int kind = type;
        int n = 0;
        switch (kind) {
            case 0:
                // Descending by weight.
                return ((DataSource) obj2).weight - ((DataSource) obj).weight;
            case 1:
                RankedEntry entry = (RankedEntry) obj;
                RankedEntry otherEntry = (RankedEntry) obj2;
                n = Integer.compare(entry.order, otherEntry.order);
                // Ascending by order, with equal orders broken by label.
                return n == 0 ? entry.label.compareTo(otherEntry.label) : n;
            case 2:
                return Integer.compare(((ScoredItem) obj2).score, ((ScoredItem) obj).score);
            case 3:
                // Newest file first.
                return Long.compare(((File) obj2).lastModified(), ((File) obj).lastModified());
            case 4:
                // Names in descending order.
                return ((File) obj2).getName().compareTo(((File) obj).getName());
            case 5:
                File file = (File) obj;
                File file2 = (File) obj2;
                int prefixLength = FileNaming.PREFIX_LENGTH;
                // Compares only the first PREFIX_LENGTH characters; a shorter name throws
                // StringIndexOutOfBoundsException.
                return file.getName().substring(0, prefixLength).compareTo(file2.getName().substring(0, prefixLength));
            case 6:
                int first = (Integer) obj;
                int second = (Integer) obj2;
                // -1 (no value) comes before every value.
                return first == -1 ? (second == -1 ? 0 : -1) : (second == -1 ? 1 : first - second);
            case 7:
                List list = (List) obj;
                List list2 = (List) obj2;
                // Lists are compared by the index of their first element; an empty list throws.
                return Integer.compare(((TrackCandidate) list.get(0)).index, ((TrackCandidate) list2.get(0)).index);
            case 8:
                List list3 = (List) obj;
                List list4 = (List) obj2;
                // Groups are compared by their best element under type 11, then by size, then by
                // their best element under type 12.
                return CompareChain.classify(VideoTrackCandidate.compareNonQuality((VideoTrackCandidate) Collections.max(list3, new MultiComparator2(11)), (VideoTrackCandidate) Collections.max(list4, new MultiComparator2(11)))).compareInt(list3.size(), list4.size()).compareUsing((VideoTrackCandidate) Collections.max(list3, new MultiComparator2(12)), (VideoTrackCandidate) Collections.max(list4, new MultiComparator2(12)), new MultiComparator2(12)).result();
            case 9:
                return ((AudioTrackCandidate) Collections.max((List) obj)).compareWith((AudioTrackCandidate) Collections.max((List) obj2));
            case 10:
                return ((TextTrackCandidate) ((List) obj).get(0)).compareWith((TextTrackCandidate) ((List) obj2).get(0));
            case 11:
                return VideoTrackCandidate.compareNonQuality((VideoTrackCandidate) obj, (VideoTrackCandidate) obj2);
            case 12:
                VideoTrackCandidate video = (VideoTrackCandidate) obj;
                VideoTrackCandidate otherVideo = (VideoTrackCandidate) obj2;
                boolean withinLimits = video.withinLimits;
                int pixelCount = video.pixelCount;
                // When the first candidate is outside limits or unsupported, both orderings
                // reverse, so lower bitrate and pixel count rank higher. Only the first candidate
                // decides the direction.
                return ActiveCompareChain.INSTANCE.compareUsing(video.bitrate, otherVideo.bitrate, !withinLimits || !video.supported ? Ordering.from(new MultiComparator2(6)).reverse() : Ordering.from(new MultiComparator2(6))).compareUsing(pixelCount, otherVideo.pixelCount, !withinLimits || !video.supported ? Ordering.from(new MultiComparator2(6)).reverse() : Ordering.from(new MultiComparator2(6))).result();
            case 13:
                byte[] bytes = (byte[]) obj;
                byte[] otherBytes = (byte[]) obj2;
                // Shorter arrays come first. Equal lengths compare the first differing signed
                // byte, so {1,2} < {1,2,3} and {(byte)0x80} < {1} because 0x80 is -128.
                if (bytes.length != otherBytes.length) {
                    return bytes.length - otherBytes.length;
                }
                while (n < bytes.length) {
                    if (bytes[n] != otherBytes[n]) {
                        return bytes[n] - otherBytes[n];
                    }
                    n++;
                }
                return 0;
            case 14:
                return ((KeyedEntry) obj).key.compareTo(((KeyedEntry) obj2).key);
            case 15:
                return ((NamedEntry) obj).name.compareTo(((NamedEntry) obj2).name);
            case 16:
                return ((WeightedEntry) obj).index - ((WeightedEntry) obj2).index;
            case 17:
                return Float.compare(((WeightedEntry) obj).weight, ((WeightedEntry) obj2).weight);
            case 18:
                return ((SortableRecord) ((SortableItem) obj)).key.compareTo(((SortableRecord) ((SortableItem) obj2)).key);
            case 19:
                return ((RatedEntry) obj).position - ((RatedEntry) obj2).position;
            case 20:
                return Float.compare(((RatedEntry) obj).rating, ((RatedEntry) obj2).rating);
            case 21:
                return Integer.compare(((ServerCandidate) obj).server.priority, ((ServerCandidate) obj2).server.priority);
            default:
                return Long.compare(((TimedEntry) obj).timestamp, ((TimedEntry) obj2).timestamp);
        }
    }
}
