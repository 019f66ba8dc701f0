/*
 * Handles two intent actions: on registration complete it reads the messaging token, and on a push
 * it shows the message extra in a long toast using the application context.
 */
package app.feature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.google.firebase.messaging.FirebaseMessaging
import com.quanotec.club.helperPackages.base.ClubApplication

class PushReceiver(val application: ClubApplication) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored.
        if ("registrationComplete" == intent.action) {
            // Registration done: fetch the current FCM token (made on first use).
            FirebaseMessaging.getInstance().token
        } else if ("pushNotification" == intent.action) {
            // A missing extra yields null, which the template prints as the text "null".
            val message = intent.getStringExtra("message")
            Toast.makeText(
                application.applicationContext,
                "Push notification: $message",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
