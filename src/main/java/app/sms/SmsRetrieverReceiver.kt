/*
 * Reads a 4-digit one-time code from SMS Retriever broadcasts for an activity and passes it to a
 * callback. Construction observes the activity lifecycle, registers the broadcast receiver right
 * away and starts the retriever, and SmsFailureListener reports a failed start. The receiver is
 * unregistered on pause and registered again on resume, and the registered flag tracks which state
 * it is in. A result that arrives while the activity is not resumed waits in pendingResult and is
 * replayed on the next resume. Destroy releases everything and clears the activity and the
 * callback.
 */
package app.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.AnalyticsTracker
import app.logging.CrashLogger
import app.otp.SmsResult
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.regex.Pattern
import com.quanotec.club.R

class SmsRetrieverReceiver(context: AppCompatActivity, onCodeReceived: ((SmsResult) -> Unit)?) : LifecycleObserver {
    var context: AppCompatActivity? = context
    var onCodeReceived: ((SmsResult) -> Unit)? = onCodeReceived
    /**
     * The first run of this many digits becomes the code, so "Code 123456" yields "1234".
     */
    private val otpLength = 4
    /**
     * Only the latest undelivered result is kept, because a newer result overwrites it.
     */
    private var pendingResult: SmsResult? = null
    /**
     * Stops repeated register and unregister calls, and it turns true only after registerReceiver
     * succeeds.
     */
    private var registered = false

    /**
     * The filter is built on the first registration and reused on later resumes.
     */
    private val filterLazy = lazy {
        val intentFilter = IntentFilter()
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        intentFilter
    }

    /**
     * BroadcastReceiver that gets incoming SMS
     */
    private val smsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                // Missing extras or a missing status give a generic failure with an empty code.
                if (extras == null) {
                    val context = this@SmsRetrieverReceiver.context
                    val errorMessage = context?.getString(R.string.something_went_wrong)
                    deliverResult(SmsResult("", errorMessage, false))
                    return
                }

                val status = extras.get(SmsRetriever.EXTRA_STATUS) as Status?
                if (status == null) {
                    val context = this@SmsRetrieverReceiver.context
                    val errorMessage = context?.getString(R.string.something_went_wrong)
                    deliverResult(SmsResult("", errorMessage, false))
                    return
                }

                // Status codes other than SUCCESS and TIMEOUT deliver nothing.
                when (status.statusCode) {
                    CommonStatusCodes.SUCCESS -> {
                        val message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                        if (message != null) {
                            val pattern = Pattern.compile("(\\d{$otpLength})")
                            val matcher = pattern.matcher(message)
                            var code = ""
                            if (matcher.find()) {
                                code = matcher.group(0) ?: ""
                            }
                            deliverResult(SmsResult(code, null, true))
                        }
                    }
                    // A timeout is logged to analytics and then reported as a failure with the
                    // timeout text.
                    CommonStatusCodes.TIMEOUT -> {
                        AnalyticsTracker.logEventNoParams("sign_up_otp_autoread_non_success")
                        val context = this@SmsRetrieverReceiver.context
                        val errorMessage = context?.getString(R.string.otp_read_timeout)
                        deliverResult(SmsResult("", errorMessage, false))
                    }
                }
            }
        }
    }

    init {
        context.lifecycle.addObserver(this)
        // Called directly so the receiver is registered without waiting for a resume event, and
        // the registered flag prevents a second registration.
        onResume()
        // The !! cannot fail here, because context was just set from the non-null constructor
        // argument.
        val client = SmsRetriever.getClient(this.context!!)
        val task = client.startSmsRetriever()
        task.addOnFailureListener(SmsFailureListener(this))
    }

    /**
     * Drops null results and any result after release. Otherwise it delivers only while the
     * activity is RESUMED and clears pendingResult, or else keeps the result for onResume.
     */
    fun deliverResult(result: SmsResult?) {
        if (context != null && result != null && onCodeReceived != null) {
            if (Lifecycle.State.RESUMED == context?.lifecycle?.currentState) {
                onCodeReceived?.invoke(result)
                pendingResult = null
            } else {
                pendingResult = result
            }
        }
    }

    /**
     * After this call, context and callback are null, so a repeat call or a later deliverResult
     * does nothing.
     */
    fun release() {
        context?.lifecycle?.removeObserver(this)
        context?.let {
            if (registered) {
                // An unregister failure is only logged, and registered then stays true.
                try {
                    it.unregisterReceiver(smsReceiver)
                    registered = false
                } catch (e: Exception) {
                    CrashLogger.log(e)
                }
            }
        }
        context = null
        onCodeReceived = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // While paused no broadcasts are received, and only a result that was already delivered to
        // deliverResult is kept.
        context?.let {
            if (registered) {
                try {
                    it.unregisterReceiver(smsReceiver)
                    registered = false
                } catch (e: Exception) {
                    CrashLogger.log(e)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Replays a result that was held while paused before registering again.
        deliverResult(pendingResult)
        context?.let {
            if (!registered) {
                try {
                    // Android 13 and later need an explicit export flag; the receiver is exported
                    // but accepts only senders that hold the SEND permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.registerReceiver(smsReceiver, filterLazy.value, "com.google.android.gms.auth.api.phone.permission.SEND", null, Context.RECEIVER_EXPORTED)
                    } else {
                        it.registerReceiver(smsReceiver, filterLazy.value, "com.google.android.gms.auth.api.phone.permission.SEND", null)
                    }
                    registered = true
                } catch (e: Exception) {
                    CrashLogger.log(e)
                }
            }
        }
    }
}
