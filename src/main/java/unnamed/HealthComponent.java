package unnamed;

/** A component that reports the app's use (heartbeats). */
public interface HealthComponent {
}
