/*
 * Holds static text checks; @JvmStatic lets Java call Utils.isValidPhoneNumber without going
 * through INSTANCE.
 */
package app.lib.shared.utils

import android.util.Patterns

object Utils {
    /**
     * True for text shaped like a phone number: digits with an optional "+" prefix, spaces, dashes,
     * dots or a bracketed area code, e.g. "+91 98765-43210".
     */
    @JvmStatic
    fun isValidPhoneNumber(number: String): Boolean = Patterns.PHONE.matcher(number).matches()
}
