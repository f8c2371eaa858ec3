package unnamed;

/** A period of a media timeline (library copy): its offset in its window. */
public class PeriodInfo {
    /**
     * Public and mutable; 0 until it is set.
     */
    public long offsetUs;
}
