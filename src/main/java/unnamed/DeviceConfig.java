package unnamed;

/** The SDK's device settings: whether a fresh cell list is requested from the modem. */
public final class DeviceConfig {
	/**
	 * This field is public and mutable, so the setting can change after construction.
	 */
	public boolean cellInfoRefreshEnabled;

	public DeviceConfig(boolean cellInfoRefreshEnabled) {
		this.cellInfoRefreshEnabled = cellInfoRefreshEnabled;
	}
}
