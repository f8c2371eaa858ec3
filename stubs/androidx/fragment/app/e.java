package androidx.fragment.app;

/**
 * Stand-in for an obfuscated name of the fragment library that no registry serves: a fragment
 * operation's special effect. a() completes it, running what waits for it.
 */
public class e {
    private final Runnable onComplete;

    public e(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    public void a() {
        onComplete.run();
    }
}
