package unnamed;

/** Where the registration of an installation stands. */
public enum RegistrationStatus {
    /**
     * The only value this enum declares.
     */
    ATTEMPT_MIGRATION
}
