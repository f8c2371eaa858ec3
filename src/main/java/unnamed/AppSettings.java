package unnamed;

/** The app's settings, one instance in the container. */
public class AppSettings {
}
