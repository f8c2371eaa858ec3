/*
 * Holds one attached-picture frame with id "APIC": its MIME type, description, picture type number
 * and picture bytes, all fixed at construction. writeTo passes only the bytes and picture type to
 * a MetadataBuilder as artwork. Equality, hashing and the text form are built from the stored
 * fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class ApicFrame extends TaggedFrame {
    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] pictureData;

    /**
     * Stores the array reference it is given, so later changes to that array show up in this
     * frame.
     */
    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }

    @Override
    public final void writeTo(MetadataBuilder builder) {
        builder.setArtwork(pictureData, pictureType);
    }

    @Override
    public final boolean equals(Object paramObject) {
        boolean result = true;

        if (this == paramObject) {
            return true;
        } else if (paramObject != null && ApicFrame.class == paramObject.getClass()) {
            ApicFrame other = (ApicFrame) paramObject;
            // Frames are equal only when they have the same class, picture type and MIME type,
            // descriptions equal with null allowed, and picture bytes equal element by element.
            if (pictureType == other.pictureType && mimeType.equals(other.mimeType) && Objects.equals(description, other.description) && Arrays.equals(pictureData, other.pictureData)) {
                paramObject = null;
            } else {
                paramObject = false;
            }

            if (paramObject == null) {
                return result;
            }
        }

        result = false;
        return result;
    }

    @Override
    public final int hashCode() {
        // Starts from 17 * 31 = 527, so pictureType 3 gives (3 + 527) * 31 = 16430 before the MIME
        // type is folded in. A null description counts as 0, and the bytes are hashed by content.
        int hash = (this.pictureType + 527) * 31;
        String text = this.mimeType;
        hash = HashUtil.combine(text, hash, 31);
        text = this.description;
        return Arrays.hashCode(this.pictureData) + (hash + (text != null ? text.hashCode() : 0)) * 31;
    }

    @Override
    public final String toString() {
        // Shows the frame id and text fields only; the picture type and bytes are left out.
        return this.id + ": mimeType=" + this.mimeType + ", description=" + this.description;
    }
}
