/*
 * Maps the device's current mobile data network type to a generation number, using the platform
 * TelephonyManager fetched once at construction; telephony() and primary() both return this same
 * instance.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager

/** The device's telephony (one here, so telephony() is this one). */
class TelephonyFactory(context: Context) {
    val telephonyManager = context.getSystemService(TelephonyManager::class.java)

    fun telephony() = this

    fun primary() = this

    /** The generation (2 to 5) of the mobile data network, 0 when unknown or not allowed. */
    fun networkGeneration(): Int = try {
        // A device without a TelephonyManager gives null here, which falls to the else branch as
        // 0; for example LTE gives 4 and NR gives 5.
        when (telephonyManager?.dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 2
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 3
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> 4
            TelephonyManager.NETWORK_TYPE_NR -> 5
            else -> 0
        }
    } catch (e: SecurityException) {
        // Reading the data network type without phone-state permission throws SecurityException,
        // so that case reports 0 like an unknown type.
        0
    }
}
