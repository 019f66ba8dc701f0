/*
 * Keys each SIM entry map by its slot value: slot 1 gives sim_1, and a repeated slot keeps the
 * last entry.
 */
package app.webbridge

import java.util.HashMap

object SimSlotMapper : (Any?) -> HashMap<String, Any> {
    override fun invoke(rawList: Any?): HashMap<String, Any> {
        // The cast sits outside the try, so any other input type throws to the caller.
        val slots: List<HashMap<String, Any>> = rawList as ArrayList<HashMap<String, Any>>
        val slotMap = HashMap<String, Any>()
        try {
            if (slots.isNotEmpty()) {
                for (entry in slots) {
                    slotMap["sim_" + entry["slot"]] = entry
                }
            }
        } catch (e: Exception) {
        }
        return slotMap
    }
}
