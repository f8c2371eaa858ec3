package unnamed

/** What set off the SDK's scheduling of its tasks. */
enum class TriggerType {
    /**
     * ScheduleTrigger is this same enum, so a value added here is also a ScheduleTrigger.
     */
    RESCHEDULE_TASK_COMMAND_TRIGGER,
    APP_BACKGROUND,
    APP_LIFECYCLE,
    APP_FOREGROUND,
    APP_ACTIVE_OR_SCREEN_UNLOCKED,
    NETWORK_CONNECTED,
    NETWORK_DISCONNECTED,
    WIFI_ON,
    WIFI_OFF,
    SCHEDULE_PRECONFIGURED_TASK_TRIGGER,
}

/** What set off the scheduling of a task, as the configuration's sync names it. */
typealias ScheduleTrigger = TriggerType
