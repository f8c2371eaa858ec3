package unnamed;

/** Builder of a media item's clipping (a renamed copy of media3's ClippingConfiguration.Builder); no clipping is set. */
public final class ClippingBuilder {

    /**
     * Each call makes a new params object from this builder.
     */
    public DefaultTrackParams build() {
        return new DefaultTrackParams(this);
    }
}
