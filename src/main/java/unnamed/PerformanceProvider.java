/*
 * Keeps a PerformanceCalculator built from the "thresholds" object of the repository's performance
 * data, once on construction and again on each refresh.
 */
package unnamed;

import org.json.JSONException;

/** The app's grade thresholds for speed-test results, read from the performance data. */
public final class PerformanceProvider {
    public final PerformanceRepository repository;
    public PerformanceCalculator calculator;

    public PerformanceProvider(PerformanceRepository repository) {
        this.repository = repository;
        refresh();
    }

    public void refresh() {
        try {
            calculator = new PerformanceCalculator(repository.readData().getJSONObject("thresholds"));
        } catch (JSONException e) {
            // Malformed data becomes an unchecked failure, so construction itself throws.
            throw new IllegalStateException("Bad performance data", e);
        }
    }
}
