package unnamed;

/** The SDK's clock, as the device-info caches take it. */
public class TimeProvider extends Clock {
}
