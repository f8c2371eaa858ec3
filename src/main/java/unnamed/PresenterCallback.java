package unnamed;

/** A presenter's callback; kind 14 tells the welcome presenter that the configuration is ready. */
public final class PresenterCallback implements Runnable {
    public final Object first;
    public final int kind;

    public PresenterCallback(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((WelcomePresenter) first).onConfigReady();
    }
}
