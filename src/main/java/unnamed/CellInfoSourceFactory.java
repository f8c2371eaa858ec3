package unnamed;

/** What CellInfoCache needs to pick the source of a fresh cell list. */
public final class CellInfoSourceFactory {
	/**
	 * Kept as Object though the constructor takes typed values; users cast them back to those
	 * types.
	 */
	public Object connectionInfoProvider;
	public Object settings;
	public Object executors;
	public Object permissionHelper;

	public CellInfoSourceFactory(ConnectionInfoProvider connectionInfoProvider, CellInfoSettings settings, ExecutorHolder executors, PermissionHelper permissionHelper) {
		this.connectionInfoProvider = connectionInfoProvider;
		this.settings = settings;
		this.executors = executors;
		this.permissionHelper = permissionHelper;
	}
}
