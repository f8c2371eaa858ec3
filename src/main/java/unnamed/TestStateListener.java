package unnamed;

/** The screen that hosts the speed test and follows its state (MainActivity). */
public interface TestStateListener {
}
