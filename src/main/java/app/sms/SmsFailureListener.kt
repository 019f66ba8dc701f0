/*
 * When starting the SMS retriever fails, reports a failed SmsResult with an empty code and a
 * localized error text through the owner.
 */
package app.sms

import app.otp.SmsResult
import com.google.android.gms.tasks.OnFailureListener
import com.quanotec.club.R

/**
 * Handles failure to start the SMS listener
 */
class SmsFailureListener(private val owner: SmsRetrieverReceiver) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        val context = owner.context
        // This is null once the owner is released, and deliverResult then drops the result.
        val errorMessage = context?.getString(R.string.could_not_start_otp_reader)
        owner.deliverResult(SmsResult("", errorMessage, false))
    }
}
