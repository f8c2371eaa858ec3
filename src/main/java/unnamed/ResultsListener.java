package unnamed;

/** The screen that hosts the speed test and is told when a result is saved (MainActivity). */
public interface ResultsListener {
}
