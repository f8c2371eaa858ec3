/*
 * Pairs ON with TriggerType.WIFI_ON and OFF with TriggerType.WIFI_OFF. The entries list is built
 * once from values(), in declaration order.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PlaybackTrigger {
    ON(TriggerType.WIFI_ON),
    OFF(TriggerType.WIFI_OFF);

    private static final EnumEntries $ENTRIES;

    public static EnumEntries<PlaybackTrigger> getEntries() {
        return PlaybackTrigger.$ENTRIES;
    }
    private final TriggerType triggerType;
    public final TriggerType getTriggerType() {
        return this.triggerType;
    }

    static {
        $ENTRIES = EnumEntriesKt.enumEntries(values());
    }

    PlaybackTrigger(TriggerType triggerType) {
        this.triggerType = triggerType;
    }
}
