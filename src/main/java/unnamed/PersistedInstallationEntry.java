/*
 * Immutable record of an installation's stored state: identifier, registration status, two tokens,
 * two time values in seconds and an error text. toBuilder copies every field into a new
 * InstallationEntryBuilder, so a changed copy can be built without touching this one. equals and
 * hashCode cover the same seven fields, which keeps equal entries on equal hashes, and toString
 * lists all seven.
 */
package unnamed;

/** Represents the app's persisted data. */
public final class PersistedInstallationEntry {

    public static final int NO_FLAGS = 0;

    public final String installationId;

    public final RegistrationStatus registrationStatus;

    public final String authToken;

    public final String refreshToken;

    public final long expiresInSecs;

    public final long tokenCreationEpochInSecs;

    public final String fisError;

    static {
        // Class loading fails with NullPointerException if the ATTEMPT_MIGRATION constant is null.
        // No instance's status is checked here.
        if (RegistrationStatus.ATTEMPT_MIGRATION == null) {
            Preconditions.failNull("Null registrationStatus");
        }
    }

    public PersistedInstallationEntry(
            String installationId,
            RegistrationStatus registrationStatus,
            String authToken,
            String refreshToken,
            long expiresInSecs,
            long tokenCreationEpochInSecs,
            String fisError) {
        this.installationId = installationId;
        this.registrationStatus = registrationStatus;
        this.authToken = authToken;
        this.refreshToken = refreshToken;
        this.expiresInSecs = expiresInSecs;
        this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        this.fisError = fisError;
    }

    public final InstallationEntryBuilder toBuilder() {
        InstallationEntryBuilder builder = new InstallationEntryBuilder();
        builder.installationId = installationId;
        builder.registrationStatus = registrationStatus;
        builder.authToken = authToken;
        builder.refreshToken = refreshToken;
        builder.expiresInSecs = expiresInSecs;
        builder.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
        builder.fisError = fisError;
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        // Fields are compared in declaration order, and the first mismatch falls through to false.
        // String comparisons treat two nulls as equal, but equals is called on this entry's
        // registrationStatus, so a null status here throws NullPointerException.
        if (obj == this) return true;
        if (obj instanceof PersistedInstallationEntry) {
            PersistedInstallationEntry entry = (PersistedInstallationEntry) obj;
            String str = entry.installationId;
            String str2 = this.installationId;
            boolean bl = str2 == null ? str == null : str2.equals(str);

            if (bl && this.registrationStatus.equals(entry.registrationStatus)) {
                str = entry.authToken;
                str2 = this.authToken;
                bl = str2 == null ? str == null : str2.equals(str);
                if (bl) {
                    str = entry.refreshToken;
                    str2 = this.refreshToken;
                    bl = str2 == null ? str == null : str2.equals(str);

                    if (bl) {
                        long l = this.expiresInSecs;
                        long l2 = entry.expiresInSecs;

                        if (l == l2) {
                            l2 = this.tokenCreationEpochInSecs;
                            l = entry.tokenCreationEpochInSecs;
                            if (l2 == l) {
                                str = entry.fisError;
                                str2 = this.fisError;
                                bl = str2 == null ? str == null : str2.equals(str);

                                if (bl) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // The id's hash, or 0 for null, is xored with 1000003. Each later field's hash is then
        // mixed in by multiplying by 1000003 and xoring. Null strings contribute 0, while a null
        // registrationStatus throws.
        int i = this.installationId == null ? 0 : this.installationId.hashCode();

        i = i ^ 1000003;
        i *= 1000003;

        i ^= this.registrationStatus.hashCode();
        i = i * 1000003;
        i ^= this.authToken == null ? 0 : this.authToken.hashCode();
        i = i * 1000003;
        i = i ^ (this.refreshToken != null ? this.refreshToken.hashCode() : 0);
        i = i * 1000003;

        // Folds each long into an int by xoring its high and low 32 bits; for 3600 the high half
        // is 0, so the result stays 3600.
        int fieldHash = (int) (this.expiresInSecs ^ this.expiresInSecs >>> 32);
        int creationHash = (int) (this.tokenCreationEpochInSecs ^ this.tokenCreationEpochInSecs >>> 32);

        i = i ^ (fieldHash);
        i = i * 1000003;
        i = i ^ (creationHash);
        i = i * 1000003;
        fieldHash = this.fisError == null ? 0 : this.fisError.hashCode();
        i ^= fieldHash;
        return i;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("PersistedInstallationEntry{firebaseInstallationId=");
        sb.append(this.installationId)
                .append(", registrationStatus=")
                .append(this.registrationStatus)
                .append(", authToken=")
                .append(this.authToken)
                .append(", refreshToken=")
                .append(this.refreshToken)
                .append(", expiresInSecs=")
                .append(this.expiresInSecs)
                .append(", tokenCreationEpochInSecs=")
                .append(this.tokenCreationEpochInSecs)
                .append(", fisError=");

        // StringHasher.concat receives the builder, the error text and the closing brace to finish
        // the string.
        return StringHasher.concat(sb, this.fisError, "}");
    }
}
