/*
 * Immutable key of five strings, any of which may be null, compared field by field. Its equals and
 * hashCode agree, so it works in hash-based maps and sets.
 */
package unnamed;

import java.util.Objects;

public final class FiveStringKey {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public final String fifth;

    public FiveStringKey(String first, String second, String third, String fourth, String fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(!(other instanceof FiveStringKey)) {
            return false;
        } else {
            FiveStringKey key = (FiveStringKey)other;
            // Objects.equals treats two nulls as equal, so a null field matches only a null field.
            return Objects.equals(this.first, key.first) && Objects.equals(this.second, key.second) && Objects.equals(this.third, key.third) && Objects.equals(this.fourth, key.fourth) && Objects.equals(this.fifth, key.fifth);
        }
    }

    @Override
    public final int hashCode() {
        // Uses seed 17 and multiplier 31, and a null field adds 0. With all fields null the result
        // is 17 × 31^5 = 486,695,567, and larger sums wrap around in int arithmetic.
        return (((((17 * 31 + (this.first != null?this.first.hashCode():0)) * 31 + (this.second != null?this.second.hashCode():0)) * 31 + (this.third != null?this.third.hashCode():0)) * 31 + (this.fourth != null?this.fourth.hashCode():0)) * 31 + (this.fifth != null?this.fifth.hashCode():0));
    }
}
