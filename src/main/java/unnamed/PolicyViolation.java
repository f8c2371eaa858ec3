package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.Violation;

/** A fragment's StrictMode violation: androidx's Violation. */
public class PolicyViolation extends Violation {
    public PolicyViolation(Fragment fragment, String message) {
        // androidx's Violation keeps the fragment and message for StrictMode's handling.
        super(fragment, message);
    }
}
