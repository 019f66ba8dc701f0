/*
 * Reads a one-time password through the SMS Retriever API and hands it to the callback only while
 * the activity is resumed. The constructor registers this object as a lifecycle observer,
 * registers the SMS receiver and starts the retriever. SmsBroadcastReceiver and SmsSuccessListener
 * are both given this reader, and deliverOtp wraps a code for dispatchResult. A result that
 * arrives while the activity is not resumed waits in pendingResult and is replayed on the next
 * ON_RESUME. The receiver is unregistered on ON_PAUSE, and the activity and callback are dropped
 * on ON_DESTROY.
 */
package com.quanotec.club.helperPackages.readotp.reader

import android.content.BroadcastReceiver
import android.content.IntentFilter

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import app.common.core.util.Utils
import app.core.main.helpers.otp.model.OtpResult
import app.core.main.helpers.otp.reader.SmsBroadcastReceiver
import app.core.main.helpers.otp.reader.SmsSuccessListener

import com.google.android.gms.auth.api.phone.SmsRetriever

class OtpReader(activity: AppCompatActivity, private var otpCallback: ((OtpResult) -> Unit)?) : LifecycleObserver {
    private val intentFilter by lazy { IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION) }

    private var activity: AppCompatActivity? = activity
    private val smsReceiver: BroadcastReceiver = SmsBroadcastReceiver(this)
    private var receiverRegistered = false
    private var pendingResult: OtpResult? = null
    private var otpLength = 4


    init {
        activity.lifecycle.addObserver(this)
        // Registers the receiver at once; receiverRegistered keeps a later ON_RESUME from
        // registering it a second time.
        onResume()
        SmsRetriever.getClient(activity).startSmsRetriever()
            .addOnSuccessListener(
                SmsSuccessListener(this)
            )
    }

    companion object {
        @JvmStatic
        fun deliverOtp(reader: OtpReader, otp: String) = reader.dispatchResult(OtpResult(false, "", otp))
    }

    /**
     * Does nothing, and leaves pendingResult as it was, once released, without a callback or with
     * a null result. Otherwise a paused activity keeps only the latest result: two codes arriving
     * while paused leave just the second one, which is delivered and cleared on resume.
     */
    fun dispatchResult(result: OtpResult?) {
        val currentActivity = this.activity
        if (currentActivity != null && otpCallback != null && result != null) {
            val shouldDispatchNow = currentActivity.lifecycle.currentState == Lifecycle.State.RESUMED
            if (shouldDispatchNow) {
                otpCallback?.invoke(result)
                //just extra insurance so that same otp isnt dispatched again and again.
            }
            pendingResult = if (shouldDispatchNow) {
                null
            } else {
                result
            }
        }
    }

    /**
     * The observer and receiver are removed before activity is nulled, because unregisterReceiver
     * needs the activity reference and would otherwise skip.
     */
    fun release() {
        activity?.also { activity ->
            activity.lifecycle.removeObserver(this)
            unregisterReceiver()
            this.activity = null
        }
        //make sure otpCallback's receivers are garbage collected properly in case this object is retained for some reason
        otpCallback = null
    }

    /**
     * If unregistering throws, the exception is only logged and receiverRegistered stays true.
     */
    fun unregisterReceiver() {
        activity?.let { activity ->
            if (receiverRegistered) {
                try {
                    activity.unregisterReceiver(smsReceiver)
                    receiverRegistered = false
                } catch (e: Exception) {
                    Utils.logException(e)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        unregisterReceiver()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // A result that arrived while paused is delivered before the receiver is registered again.
        dispatchResult(pendingResult)
        activity?.also { activity ->

            if (!receiverRegistered) {
                try {
                    // Only broadcasts from senders holding this permission are delivered; with a
                    // null handler, onReceive runs on the main thread.
                    activity.registerReceiver(
                        smsReceiver,
                        intentFilter,
                        "com.google.android.gms.auth.api.phone.permission.SEND",
                        null
                    )
                    receiverRegistered = true
                } catch (e: Exception) {
                    Utils.logException(e)
                }
            }
        }
    }
}
