package unnamed;

/** The SDK's settings that its device-info caches read. */
public final class AppConfig {
	/** How long a cached cell list stays fresh. */
	public long cellInfoCacheDurationMs;

	/**
	 * The value is in milliseconds and is kept as given, with no range check.
	 */
	public AppConfig(long cellInfoCacheDurationMs) {
		this.cellInfoCacheDurationMs = cellInfoCacheDurationMs;
	}
}
