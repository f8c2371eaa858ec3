package unnamed;

/** A fragment operation's special effect (library copy); a() completes it. */
public class FragmentEffect extends androidx.fragment.app.e {
    public FragmentEffect(Runnable onComplete) {
        // onComplete goes unchanged to the androidx effect's constructor.
        super(onComplete);
    }
}
