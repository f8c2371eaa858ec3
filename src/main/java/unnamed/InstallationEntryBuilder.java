/*
 * Holds the values of a persisted installation entry as public mutable fields: id, registration
 * status, tokens, expiry and error.
 */
package unnamed;

/** Builds a PersistedInstallationEntry. */
public final class InstallationEntryBuilder {
    public String installationId;
    public RegistrationStatus registrationStatus;
    public String authToken;
    public String refreshToken;
    public long expiresInSecs;
    public long tokenCreationEpochInSecs;
    public String fisError;
}
