/*
 * Serializable holder of a mutable string that reports whether the string is neither null nor
 * empty.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

public class NonEmptyText implements Serializable {
    public String value;

    public NonEmptyText(String value) {
        this.value = value;
    }

    public boolean hasValue() {
        return !TextUtils.isEmpty(this.value);
    }
}
