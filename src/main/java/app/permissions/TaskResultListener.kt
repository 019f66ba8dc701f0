/*
 * Handles the completion of a Task<String> in one of two ways, picked by kind. Kind 0 takes the
 * FCM token from a successful task. It sends the token to the server when it differs from the
 * stored one or was never confirmed sent, then stores it, hands it to AnalyticsTracker.cleverTap
 * and broadcasts it locally as registrationComplete. Any other kind ends an in-app review by
 * clearing InAppReviewManager's in-progress flag and saving the completed state.
 */
package app.permissions

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsTracker
import fcm.FcmRequest
import app.network.ApiServices
import app.prefs.AppPreferences
import app.prefs.PutBoolean
import app.review.ReviewState
import app.rxutil.observeOnMain
import app.rxutil.unwrapResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.quanotec.club.appUseCases.common.SplashActivity
import com.quanotec.club.helperPackages.review.InAppReviewManager

/**
 * Kind 0 handles an FCM token task for SplashActivity; any other kind ends the review flow
 * for InAppReviewManager.
 */
class TaskResultListener(val kind: Int, val instance: Any) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        when (kind) {
            0 -> {
                val splashActivity = instance as SplashActivity
                // A failed task or a null result does nothing, so no broadcast is sent.
                if (task.isSuccessful && task.result != null) {
                    val token: String = task.result ?: return

                    val storedFCMToken =
                        AppPreferences.getString("tpclub_fcm_token", "")
                    val isFCMPushed = AppPreferences.instance.getBoolean("fcm_token_pushed_to_server", false)
                    // Push the token only when it changed or was not delivered yet
                    if (token != storedFCMToken || !isFCMPushed) {
                        // The pushed flag is cleared first and set to true only by the success
                        // consumer, so a failed request leaves it false and the next token task
                        // sends again.
                        AppPreferences.edit(PutBoolean("fcm_token_pushed_to_server", false))

                        ApiServices.dataSyncApi.value.updateFCMToken(FcmRequest(token))
                            .unwrapResponse()
                            .observeOnMain()
                            .subscribe(ResultConsumer(0) { _: Any? -> AppPreferences.edit(PutBoolean("fcm_token_pushed_to_server", true)) }, ResultConsumer(0) { _: Throwable -> })

                        // Stored at once, before the request finishes; errors go to the empty
                        // error consumer, and only the false flag triggers a later resend.
                        AppPreferences.putString("tpclub_fcm_token", token)
                    }

                    // Runs for every successful token, changed or not; the ?. call skips it when
                    // cleverTap is null.
                    AnalyticsTracker.cleverTap?.pushFcmRegistrationId(token, true)

                    val intent = Intent("registrationComplete")
                    intent.putExtra("token", token)
                    LocalBroadcastManager.getInstance(splashActivity.applicationContext)
                        .sendBroadcast(intent)
                }
            }

            else -> {
                val home = instance as InAppReviewManager
                // task.isSuccessful is not checked here: every completion is logged as success and
                // saved as Completed.
                Log.d("InAppReviewManager", "launch review success.")
                InAppReviewManager.reviewInProgress = false
                InAppReviewManager.saveReviewState(ReviewState.Completed)
                // callback may be null, in which case only the flag and the saved state change.
                home.callback?.onReviewSuccess()
            }
        }
    }
}
