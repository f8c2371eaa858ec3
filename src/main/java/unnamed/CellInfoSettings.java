package unnamed;

/** How a fresh cell list is requested: 0 not at all, 1 on the default executor, 2 on the worker executor. */
public final class CellInfoSettings {
	/**
	 * Not final, so the mode can change after construction.
	 */
	public int requestMode;

	public CellInfoSettings(int requestMode) {
		this.requestMode = requestMode;
	}
}
