/*
 * Immutable pair of a ThreadTracker and a SpeedTestResult, set once at construction.
 */
package unnamed;

public final class ResultPair {
    public final ThreadTracker first;
    public final SpeedTestResult second;

    public ResultPair(ThreadTracker first, SpeedTestResult second) {
        this.first = first;
        this.second = second;
    }
}
