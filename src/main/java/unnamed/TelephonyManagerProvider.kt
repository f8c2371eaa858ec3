/*
 * Builds a map from each active subscription id to a TelephonyManager scoped to that subscription,
 * derived from the default manager.
 */
package unnamed

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/** The TelephonyManager of each active subscription, by subscription id. */
class TelephonyManagerProvider(private val context: Context) {
    fun getManagers(): Map<Int, TelephonyManager> {
        val telephony = context.getSystemService(TelephonyManager::class.java) ?: return emptyMap()
        // Listing subscriptions without phone-state permission throws SecurityException; that, or
        // a missing SubscriptionManager, yields an empty map.
        val subscriptions = try {
            context.getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoList
        } catch (e: SecurityException) {
            null
        }
        return subscriptions.orEmpty().associate { it.subscriptionId to telephony.createForSubscriptionId(it.subscriptionId) }
    }
}
