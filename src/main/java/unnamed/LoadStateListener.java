package unnamed;

/** The mascot's action that depends on the screen's load state; the mascot runs it when it is set. */
public interface LoadStateListener extends MonsterClickListener {
    void onLoadStateChanged();

    /**
     * Clicking the mascot reruns the load-state action.
     */
    @Override
    default void onMonsterClicked() {
        onLoadStateChanged();
    }
}
