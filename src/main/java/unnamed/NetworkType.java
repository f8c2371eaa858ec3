/*
 * Lists the service conditions and radio generations a network can report.
 */
package unnamed;

public enum NetworkType {
	OUT_OF_SERVICE,
	EMERGENCY_CALLS_ONLY,
	CELL_RADIO_OFF,
	UNKNOWN,
	TWO_G,
	THREE_G,
	FOUR_G,
	THREE_POINT5_G,
	IWLAN;
}
