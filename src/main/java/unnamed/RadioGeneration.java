package unnamed;

/** A cell's radio generation. */
public enum RadioGeneration {
	/**
	 * Declared oldest first, so ordinal order is generation order.
	 */
	TWO_G, THREE_G, FOUR_G, FIVE_G
}
