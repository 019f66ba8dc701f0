package app.onboarding

import app.prefs.AppPreferences
import app.prefs.PutBoolean

object FcmTokenPushedHandler : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        // Marks the token as pushed; verifyOtp clears this flag before each push.
        AppPreferences.edit(PutBoolean("fcm_token_pushed_to_server", true))
    }
}
