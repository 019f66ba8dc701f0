/*
 * Collects one string map per active SIM subscription and returns null rather than an empty list
 * when none are found.
 */
package app.permissions2

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.SubscriptionManager

object SimInfoReader {
    @SuppressLint("MissingPermission")
    fun readActiveSimInfo(context: Context): ArrayList<HashMap<String, String>>? {
        // Any exception ends the call with null, such as a security exception when phone-state
        // access has not been granted.
        try {
            val result = ArrayList<HashMap<String, String>>()
            val subscriptionManager = SubscriptionManager.from(context)

            // This may be null; then nothing is added and the method returns null.
            val infoList = subscriptionManager.activeSubscriptionInfoList

            infoList?.forEach { info ->
                val item = HashMap<String, String>().apply {
                    // Missing values are stored as empty strings, so every map carries all six
                    // keys.
                    put("sim_id", info.iccId ?: "")
                    put("carrier_name", info.carrierName?.toString() ?: "")
                    put("slot", info.simSlotIndex.toString())
                    put("phone", info.number ?: "")
                    put("opt_type", "sim")
                    put("is_active", "1")
                }
                result.add(item)
            }

            return if (result.isNotEmpty()) result else null
        } catch (e: Exception) {
            return null
        }
    }
}
