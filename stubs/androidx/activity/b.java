package androidx.activity;

/** Stand-in for androidx.activity's obfuscated name of the back-press dispatcher: it holds the activity's real OnBackPressedDispatcher. */
public final class b {
    public final OnBackPressedDispatcher dispatcher;

    public b(OnBackPressedDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
