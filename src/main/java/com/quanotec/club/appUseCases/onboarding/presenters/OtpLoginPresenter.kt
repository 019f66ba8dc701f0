/*
 * Drives OTP login for an OtpView. onConnected asks the Google credentials API for a phone-number
 * hint PendingIntent and hands it to the view, and launchIntentSender starts it. startOtpReader
 * listens for incoming OTPs and passes each one it reads successfully to the view. verifyOtp
 * exchanges mobile, OTP and uuid for a session, stores the token, re-sends any stored FCM token
 * and applies the hard and soft update flags. resendOtp requests a new OTP using the uuid field.
 */
package com.quanotec.club.appUseCases.onboarding.presenters

import android.app.Activity
import android.app.PendingIntent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanotec.club.appUseCases.onboarding.models.LoginVerifyOtpData
import com.quanotec.club.helperPackages.analytics.AnalyticsManager
import com.quanotec.club.helperPackages.api.ApiHelper
import com.quanotec.club.helperPackages.auth.session.SessionManager
import com.quanotec.club.helperPackages.base.BasePresenter
import com.quanotec.club.helperPackages.extensions.addTo
import com.quanotec.club.helperPackages.extensions.applySchedulers
import com.quanotec.club.helperPackages.extensions.showErrorMessage
import com.quanotec.club.helperPackages.extensions.showLoading
import com.quanotec.club.helperPackages.fcm.FcmTokenRequest
import com.quanotec.club.helperPackages.network.ApiManager
import com.quanotec.club.helperPackages.readotp.reader.OtpReader
import com.quanotec.club.helperPackages.storage.Prefs

class OtpLoginPresenter(
    lifecycleOwner: LifecycleOwner, val view: OtpView
) : BasePresenter(lifecycleOwner), GoogleApiClient.OnConnectionFailedListener,
    GoogleApiClient.ConnectionCallbacks {
    var mobile = ""
    /**
     * This starts empty and is read by resendOtp at call time, so the caller must set it first.
     */
    var uuid = ""
    /**
     * startOtpReader releases any earlier reader before creating a new one, so at most one reader
     * is held here.
     */
    var otpReader: OtpReader? = null

    companion object {
        val TAG: String = this::class.java.simpleName
    }

    /**
     * onConnected passes this client to getHintPickerIntent, so it has to be assigned before the
     * connection callbacks run.
     */
    var googleApiClient: GoogleApiClient? = null
    override fun onConnectionSuspended(cause: Int) {
        Log.d(TAG, "Google api client suspended")
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        Log.d(TAG, "Google api client failed")
    }

    override fun onConnected(p0: Bundle?) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // The phone number hint picker is only shown above Android M
            return
        }

        // setPhoneNumberIdentifierSupported(true) limits the picker to phone-number hints.
        val hintRequest = HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
        val intent =
            Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest)
        view.showPhoneNumberHint(intent)
    }

    fun startOtpReader(activity: AppCompatActivity) {
        otpReader?.release()
        // Loading is hidden on every read result, but the OTP is forwarded only when isSuccess is
        // true.
        otpReader = OtpReader(activity, { success ->
            view.hideLoading()
            if (success.isSuccess) {
                view.onOtpRead(success.otp)
            }
        }, null)
    }

    /**
     * Sends mobile unchanged with the stored uuid property; verifyOtp takes uuid as an argument
     * and prefixes "91".
     */
    fun resendOtp(mobile:String) {
        val params = mapOf(
            "mobile" to mobile,
            "uuid" to uuid
        )
        // On failure, the throwable's message, which may be null, goes straight to
        // showErrorMessage.
        ApiHelper.withErrorHandling(ApiManager.loginOtpApi.resendOtp(params))
            .applySchedulers()
            .subscribe({
                view.onOtpResent(it)
            }, {
                view.showErrorMessage(it.message)
            })
            .addTo(compositeDisposable)
    }

    fun launchIntentSender(activity: Activity, intent: PendingIntent) {
        try {
            val intentSender = intent.intentSender
            // The picker's result comes back to the activity's onActivityResult under request code
            // 1099, so that handler must check for the same value.
            activity.startIntentSenderForResult(intentSender, 1099, null, 0, 0, 0)
        } catch (e: IntentSender.SendIntentException) {
            // A send failure is only recorded in Crashlytics, and the view is not told.
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun verifyOtp(mobile: String, uuid : String,otp : String) {
        view.showLoading()

        // The "91" prefix is added here, so the argument must not already carry it; for example,
        // "9876543210" is sent as "919876543210".
        val params = mapOf(
            "mobile" to "91$mobile",
            "otp" to otp,
            "uuid" to uuid
        )
        ApiHelper.withErrorHandling(ApiManager.verifyLoginOtpApi.verifyOtp(params))
            .applySchedulers()
            .subscribe({
                val session: LoginVerifyOtpData = it
                view.hideLoading()
                // The FCM re-push runs on every successful verification, before the update check,
                // so it also happens when a hard update is required. It clears
                // fcm_token_pushed_to_server first, and the empty callbacks never set it back.
                val fcm = Prefs.getString("tpclub_fcm_token", "")
                if (!fcm.isNullOrEmpty()) {
                    Prefs.putBoolean("fcm_token_pushed_to_server", false)
                    val fcmRequest = FcmTokenRequest(fcm)
                    ApiHelper.withErrorHandling(ApiManager.fcmApi.updateFCMToken(fcmRequest))
                        .applySchedulers()
                        .subscribe({ }, { })
                }
                // A hard update stops the login: no token is stored and onLoginSuccess is not
                // called. The soft update prompt is shown only after a successful login.
                if (session.hardUpdate) {
                    view.showForceUpdate("Please update your app to proceed")
                } else {
                    // The token is kept in memory through SessionManager and also persisted in
                    // Prefs under tpclub_login_token.
                    SessionManager.token = session.token
                    Prefs.putString("tpclub_login_token", session.token)
                    view.onLoginSuccess(session)
                    if (session.softUpdate)
                        view.showUpdateAvailable("New app update available")
                }
            }, {
                view.hideLoading()
                val msg = it.message
                // When the error has no message, the view gets no failure callback, but the
                // analytics event below is still logged for every failure.
                if (msg != null)
                    view.onOtpVerificationFailed(msg)

                AnalyticsManager.logEvent("sign_up_via_phone_number_non_success")

            })
            .addTo(compositeDisposable)
    }


}
