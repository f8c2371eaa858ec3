package unnamed;

/** What the mascot shows in its bubble; the mascot runs it when it is set. */
public interface DialogPresenter extends MonsterClickListener {
    void show();

    @Override
    default void onMonsterClicked() {
        // Every mascot click shows the bubble again.
        show();
    }
}
