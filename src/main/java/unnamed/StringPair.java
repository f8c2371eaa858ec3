/*
 * Value pair of strings with equality and hashing over both parts; first is passed through
 * Checks.checkNotNull on construction.
 */
package unnamed;

import java.util.Objects;

public final class StringPair {
    public final String first;
    public final String second;

    static {
        // Keys for indexes 0 and 1 are requested once when the class loads; the results are not
        // kept.
        FieldKeys.keyFor(0);
        FieldKeys.keyFor(1);
    }

    public StringPair(String first, String second) {
        this.first = Checks.checkNotNull(first);
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only an object of exactly this class with equal parts counts as equal.
        if (o != null && StringPair.class == o.getClass()) {
            StringPair pair = (StringPair) o;
            return Objects.equals(this.first, pair.first) && Objects.equals(this.second, pair.second);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Either value may be null, as equals allows.
        int n = Objects.hashCode(second) * 31;
        int firstHash;
        if (first == null) {
            firstHash = 0;
        } else {
            firstHash = first.hashCode();
        }
        // First "a" (hash 97) and second "b" (hash 98) give 98*31+97 = 3135; with second null the
        // result is 97.
        return n + firstHash;
    }
}
