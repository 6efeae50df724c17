/*
 * Returns the mobile data network type, and falls back to the unknown type on any exception.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager

object NetworkTypes {
    /** The mobile data network type (TelephonyManager.NETWORK_TYPE_*), 0 when it cannot be read. */
    fun getNetworkType(context: Context): Int = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).dataNetworkType
    } catch (e: Exception) {
        // Without the phone-state permission, dataNetworkType throws SecurityException, which ends
        // here.
        TelephonyManager.NETWORK_TYPE_UNKNOWN
    }
}
