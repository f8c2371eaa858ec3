package unnamed;

/** The analytics tracking consent, one instance in the container. */
public class TrackingConsent {
}
