package unnamed;

import kotlin.NoWhenBranchMatchedException;

/** Fails a Kotlin when that no branch matched. */
public final class ThrowHelper {
    private ThrowHelper() {
    }

    public static void unexpectedBranch() {
        // Always throws, so this method never returns normally.
        throw new NoWhenBranchMatchedException();
    }
}
