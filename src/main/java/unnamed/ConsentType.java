package unnamed;

/** The kinds of storage consent that measurement checks. */
public enum ConsentType {
    /**
     * The single kind that measurement checks.
     */
    ANALYTICS_STORAGE
}
