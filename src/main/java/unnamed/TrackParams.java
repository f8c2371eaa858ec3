package unnamed;

/** A media item's clipping (a renamed copy of media3's ClippingConfiguration), built from a ClippingBuilder. */
public class TrackParams {

    public TrackParams(ClippingBuilder builder) {
    }
}
