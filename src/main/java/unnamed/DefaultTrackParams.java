/*
 * TrackParams subclass built from a ClippingBuilder, adding nothing.
 */
package unnamed;

public final class DefaultTrackParams extends TrackParams {

  static {
    new ClippingBuilder().build();
  }

  public DefaultTrackParams(ClippingBuilder builder) {
    super(builder);
  }

}
