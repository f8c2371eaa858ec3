/*
 * Defines two connectivity states, each paired with the TriggerType raised for it; getEntries
 * returns the entries list built once from values().
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkState {
	CONNECTED(TriggerType.NETWORK_CONNECTED),
	DISCONNECTED(TriggerType.NETWORK_DISCONNECTED);

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
	public static final NetworkStateCompanion Companion = new NetworkStateCompanion();
	private final TriggerType triggerType;

	private NetworkState(TriggerType triggerType) {
		this.triggerType = triggerType;
	}

	public static EnumEntries<NetworkState> getEntries() {
		return $ENTRIES;
	}

	public final TriggerType getTriggerType() {
		return this.triggerType;
	}
}
