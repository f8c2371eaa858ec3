/*
 * Abstract model of a playlist split into windows, each spanning a contiguous run of periods from
 * firstPeriodIndex to lastPeriodIndex. Subclasses supply the counts and uids and fill the Window
 * and Period objects callers provide. The methods here build navigation on top: moving between
 * windows by repeat mode, moving between periods across window boundaries, and mapping a window
 * position to a period uid and offset. Results are written into the reusable objects passed in, so
 * each call overwrites what the last one put there.
 */
package unnamed;

import android.util.Pair;

public abstract class Timeline {
    public static final EmptyTimeline EMPTY = new EmptyTimeline();

    static {
        FieldKeys.keyFor(0);
        FieldKeys.keyFor(1);
        FieldKeys.keyFor(2);
    }

    /**
     * The base order is plain index order, so the shuffle flag is ignored here; an empty timeline
     * has no first window and returns -1.
     */
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        if (isEmpty()) {
            return -1;
        }
        return 0;
    }

    public abstract int getIndexOfPeriod(Object periodUid);

    public int getLastWindowIndex(boolean shuffleModeEnabled) {
        if (isEmpty()) {
            return -1;
        }
        return getWindowCount() - 1;
    }

    /**
     * Moves to periodIndex + 1 inside the same window. From a window's last period it jumps to the
     * first period of the next window chosen by repeat mode, or returns -1 when there is none.
     */
    public final int getNextPeriodIndex(int periodIndex, Period period, Window window, int repeatMode, boolean shuffleModeEnabled) {
        int windowIndex = getPeriod(periodIndex, period, false).windowIndex;
        if (getWindow(windowIndex, window, 0L).lastPeriodIndex == periodIndex) {
            int nextWindowIndex = getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
            if (nextWindowIndex == -1) {
                return -1;
            }
            return getWindow(nextWindowIndex, window, 0L).firstPeriodIndex;
        }
        return periodIndex + 1;
    }

    /**
     * Repeat mode 0 stops after the last window with -1, 1 stays on the same window, and 2 wraps
     * from the last window to the first; any other mode calls Failures.fail. Example with 3
     * windows: from window 2, modes 0, 1 and 2 give -1, 2 and 0.
     */
    public int getNextWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        switch (repeatMode) {
            case 0:
                if (windowIndex != getLastWindowIndex(shuffleModeEnabled)) {
                    return windowIndex + 1;
                }
                return -1;
            case 1:
                return windowIndex;
            case 2:
                if (windowIndex != getLastWindowIndex(shuffleModeEnabled)) {
                    return windowIndex + 1;
                }
                return getFirstWindowIndex(shuffleModeEnabled);
            default:
                Failures.fail();
                return 0;
        }
    }

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    public abstract int getPeriodCount();

    public Period getPeriodByUid(Object periodUid, Period period) {
        return getPeriod(getIndexOfPeriod(periodUid), period, true);
    }

    public abstract Object getUidOfPeriod(int periodIndex);

    public abstract int getWindowCount();

    public final Pair getPeriodPosition(Window window, Period period, int windowIndex, long defaultPositionUs) {
        Pair periodPositionUs = getPeriodPositionUs(window, period, windowIndex, defaultPositionUs, 0L);
        periodPositionUs.getClass();
        return periodPositionUs;
    }

    /**
     * -9223372036854775807L (Long.MIN_VALUE + 1) marks an unset position. In that case the
     * window's default position is used, and null is returned if that is unset too.
     */
    public final Pair getPeriodPositionUs(Window window, Period period, int windowIndex, long defaultPositionUs, long defaultPositionProjectionUs) {
        Checks.checkIndex(windowIndex, getWindowCount());
        getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (defaultPositionUs == -9223372036854775807L) {
            defaultPositionUs = window.defaultPositionUs;
            if (defaultPositionUs == -9223372036854775807L) {
                return null;
            }
        }
        int periodIndex = window.firstPeriodIndex;
        getPeriod(periodIndex, period, false);
        // Finds the last period that starts at or before the position. Example: with periods
        // starting at 0, 5,000,000 and 10,000,000 us and a position of 7,000,000, the loop stops
        // at the second period, giving an offset of 2,000,000.
        while (periodIndex < window.lastPeriodIndex && period.positionInWindowUs != defaultPositionUs) {
            int nextPeriodIndex = periodIndex + 1;
            if (getPeriod(nextPeriodIndex, period, false).positionInWindowUs > defaultPositionUs) {
                break;
            }
            periodIndex = nextPeriodIndex;
        }
        // Fetched again with ids set so that period.uid is filled in for the result.
        getPeriod(periodIndex, period, true);
        long periodPositionUs = defaultPositionUs - period.positionInWindowUs;
        long durationUs = period.durationUs;
        if (durationUs != -9223372036854775807L) {
            // Clamped to the last microsecond of a known duration, and below to 0.
            periodPositionUs = Math.min(periodPositionUs, durationUs - 1);
        }
        long max = Math.max(0L, periodPositionUs);
        Object periodUid = period.uid;
        periodUid.getClass();
        return Pair.create(periodUid, Long.valueOf(max));
    }

    /**
     * Mirror of getNextWindowIndex: at the first window, mode 2 wraps to the last window and mode
     * 0 returns -1.
     */
    public int getPreviousWindowIndex(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        switch (repeatMode) {
            case 0:
                if (windowIndex != getFirstWindowIndex(shuffleModeEnabled)) {
                    return windowIndex - 1;
                }
                return -1;
            case 1:
                return windowIndex;
            case 2:
                if (windowIndex != getFirstWindowIndex(shuffleModeEnabled)) {
                    return windowIndex - 1;
                }
                return getLastWindowIndex(shuffleModeEnabled);
            default:
                Failures.fail();
                return 0;
        }
    }

    public final void getWindow(int windowIndex, Window window) {
        getWindow(windowIndex, window, 0L);
    }

    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Timeline)) {
            return false;
        }
        Timeline timeline = (Timeline) obj;
        // Two timelines are equal only when counts, every window, every period (compared with ids
        // set) and the shuffled first-to-last traversal under repeat mode 0 all match.
        if (timeline.getWindowCount() != getWindowCount() || timeline.getPeriodCount() != getPeriodCount()) {
            return false;
        }
        Window window = new Window();
        Period period = new Period();
        Window window2 = new Window();
        Period period2 = new Period();
        for (int i = 0; i < getWindowCount(); i++) {
            if (!getWindow(i, window, 0L).equals(timeline.getWindow(i, window2, 0L))) {
                return false;
            }
        }
        for (int i2 = 0; i2 < getPeriodCount(); i2++) {
            if (!getPeriod(i2, period, true).equals(timeline.getPeriod(i2, period2, true))) {
                return false;
            }
        }
        int firstWindowIndex = getFirstWindowIndex(true);
        if (firstWindowIndex != timeline.getFirstWindowIndex(true)) {
            return false;
        }
        int lastWindowIndex = getLastWindowIndex(true);
        if (lastWindowIndex == timeline.getLastWindowIndex(true)) {
            while (firstWindowIndex != lastWindowIndex) {
                int nextWindowIndex = getNextWindowIndex(firstWindowIndex, 0, true);
                if (nextWindowIndex != timeline.getNextWindowIndex(firstWindowIndex, 0, true)) {
                    return false;
                }
                firstWindowIndex = nextWindowIndex;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        Window window = new Window();
        Period period = new Period();
        // 217 equals 7 * 31. The hash then folds in each window, the period count, each period,
        // and the shuffled window order until getNextWindowIndex returns -1.
        int windowsHash = getWindowCount() + 217;
        for (int i = 0; i < getWindowCount(); i++) {
            windowsHash = (windowsHash * 31) + getWindow(i, window, 0L).hashCode();
        }
        int hash = getPeriodCount() + (windowsHash * 31);
        for (int i2 = 0; i2 < getPeriodCount(); i2++) {
            hash = (hash * 31) + getPeriod(i2, period, true).hashCode();
        }
        int windowIndex = getFirstWindowIndex(true);
        while (windowIndex != -1) {
            hash = (hash * 31) + windowIndex;
            windowIndex = getNextWindowIndex(windowIndex, 0, true);
        }
        return hash;
    }
}
