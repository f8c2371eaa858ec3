/*
 * Decides whether an app-state trigger fires, using one of four checks picked by a variant fixed
 * at construction. The first constructor reads foreground state from a TaskContext and derives the
 * trigger type from the variant. The second constructor fixes variant 3, which reads usage stats
 * and keyguard state from an AppActivityMonitor. isConditionMet casts the stored source to the
 * type its variant needs, so the variant and the constructor must match.
 */
package unnamed;

import android.app.KeyguardManager;
import android.app.usage.UsageStatsManager;

public final class AppStateCondition extends FilterRule {
    /**
     * 0 checks background, 1 checks foreground, 2 checks for a lifecycle change, and any other
     * value uses the active-or-unlocked check.
     */
    public final int variant;
    public final StateSource taskContext;
    public final TriggerType type;

    public AppStateCondition(TaskContext taskContext, int variant) {
        super(taskContext);
        this.variant = variant;
        this.taskContext = taskContext;
        // 1 maps to APP_FOREGROUND and 2 to APP_LIFECYCLE; any other value, including 0, maps to
        // APP_BACKGROUND.
        this.type = variant != 1 ? variant != 2 ? TriggerType.APP_BACKGROUND : TriggerType.APP_LIFECYCLE : TriggerType.APP_FOREGROUND;
    }

    @Override
    public final TriggerType getTriggerType() {
        return type;
    }

    @Override
    public final boolean isConditionMet(FilterContext filterContext) {
        // Throws NullPointerException for a null context, although the context is not read after
        // this.
        filterContext.getClass();
        switch (variant) {
            case 0:
                return !((TaskContext) taskContext).state.isForeground;
            case 1:
                return ((TaskContext) taskContext).state.isForeground;
            case 2: {
                AppState appState = ((TaskContext) taskContext).state;
                // True if the app entered either the foreground or the background, whatever its
                // current state.
                return appState.enteredForeground || appState.enteredBackground;
            }
            default: {
                AppActivityMonitor monitor = (AppActivityMonitor) taskContext;
                CodecConfig codecConfig = monitor.usageStats;
                KeyguardHelper keyguardHelper = monitor.keyguard;
                UsageStatsManager usageStatsManager = (UsageStatsManager) codecConfig.usageStatsManager;
                Boolean inactive = (usageStatsManager != null && ((PermissionManagerApi23) codecConfig.permissionChecker).hasPermission()) ? Boolean.valueOf(usageStatsManager.isAppInactive((String) codecConfig.packageName)) : null;
                if (inactive != null) inactive.booleanValue();
                KeyguardManager keyguardManager = (KeyguardManager) keyguardHelper.keyguardManager;
                Boolean locked = keyguardManager != null ? Boolean.valueOf(keyguardManager.isKeyguardLocked()) : null;
                if (locked != null) locked.booleanValue();
                CodecConfig codecConfig2 = monitor.usageStats;
                UsageStatsManager usageStatsManager2 = (UsageStatsManager) codecConfig2.usageStatsManager;
                // Inactivity is queried only when a usage stats manager exists and permission is
                // granted; an unknown state counts as not inactive.
                Boolean inactiveNow = (usageStatsManager2 != null && ((PermissionManagerApi23) codecConfig2.permissionChecker).hasPermission()) ? Boolean.valueOf(usageStatsManager2.isAppInactive((String) codecConfig2.packageName)) : null;
                // Only TRUE from both queries returns false. For example, inactive TRUE with
                // locked null returns true, and so does inactive FALSE.
                if (Boolean.TRUE.equals(inactiveNow)) {
                    KeyguardManager keyguardManager2 = (KeyguardManager) keyguardHelper.keyguardManager;
                    Boolean lockedNow = keyguardManager2 != null ? Boolean.valueOf(keyguardManager2.isKeyguardLocked()) : null;
                    // Inactive app behind a locked screen does not count as active
                    if (Boolean.TRUE.equals(lockedNow)) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Pairs variant 3 with a monitor so that the default branch's cast holds.
     */
    public AppStateCondition(AppActivityMonitor monitor) {
        super(monitor);
        this.variant = 3;
        this.taskContext = monitor;
        this.type = TriggerType.APP_ACTIVE_OR_SCREEN_UNLOCKED;
    }
}
