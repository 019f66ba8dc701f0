package app.sms

import app.otp.SmsResult
import com.google.android.gms.tasks.OnFailureListener

/**
 * Handles failure to start the SMS listener
 */
class SmsFailureListener(private val owner: SmsRetrieverReceiver) : OnFailureListener {
    /**
     * Reported as an unsuccessful result with an empty code; the message is null once released.
     */
    override fun onFailure(exception: Exception) {
        val context = owner.context
        val errorMessage = context?.getString(2131820708)
        owner.deliverResult(SmsResult("", errorMessage, false))
    }
}
