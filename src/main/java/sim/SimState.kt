/*
 * Process-wide mutable SIM selection, starting at slot 0 with an empty id.
 */
package sim

/** The SIM slot the app goes by (the first unless set) and the id of the SIM found in it. */
object SimState {
    var selectedSlot: Int = 0
    var simId: String = ""
}
