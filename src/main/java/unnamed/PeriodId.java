package unnamed;

import java.util.Objects;

/** Which period, and which ad in it, a player plays (library copy); -1 is no ad group. */
public final class PeriodId implements StreamPeriod {
    public final Object uid;
    public final int adGroupIndex;

    public PeriodId(Object uid, int adGroupIndex) {
        this.uid = uid;
        this.adGroupIndex = adGroupIndex;
    }

    public boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object other) {
        // Equal ids need equal uid and ad group index; uid must not be null.
        return other instanceof PeriodId && ((PeriodId) other).uid.equals(uid) && ((PeriodId) other).adGroupIndex == adGroupIndex;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so hash lookups agree with equality.
        return Objects.hash(uid, adGroupIndex);
    }
}
