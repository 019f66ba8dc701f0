/*
 * Drives OTP login: verifyOtp shows progress, posts mobile, OTP and uuid, and routes the unwrapped
 * reply, delivered on the main thread, to a success or an error consumer. On success it first
 * pushes any stored FCM token in a separate request, then either shows a hard update or stores the
 * login token and hands the data to the view. The handler classes in this package reach the view
 * and uuid through this presenter. The Google API client callbacks only log or do nothing.
 */
package app.onboarding

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import app.analytics.AnalyticsTracker
import app.config.AppConfig
import app.feature.BottomSheetController
import app.network.ApiServices
import app.rxutil.observeOnMain
import app.rxutil.unwrapResponse
import app.rxutil.withLifecycle
import app.sms.SmsRetrieverReceiver
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity
import com.quanotec.club.appUseCases.onboarding.models.LoginVerifyOtpData
import com.quanotec.club.helperPackages.base.ClubApplication
import fcm.FcmRequest
import app.prefs.AppPreferences
import app.prefs.PutBoolean
import io.reactivex.internal.observers.ConsumerSingleObserver
import kotlin.system.exitProcess

class LoginPresenter(lifecycleOwner: LoginActivity, mView: LoginActivity) : BottomSheetController(lifecycleOwner, null),
    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    val view: LoginView = mView
    var otpReader: SmsRetrieverReceiver? = null
    var mobileNumber = ""
    /**
     * Set from the OTP request reply by OtpRequestSuccessHandler; verifyOtp uses its own uuid
     * parameter, not this field.
     */
    var uuid = ""

    override fun onConnected(bundle: Bundle?) {

    }

    override fun onConnectionSuspended(i: Int) {
        Log.d(TAG, "Google api client suspended")
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.d(TAG, "Google api client failed")
    }

    fun verifyOtp(mobile: String, uuid: String, otp: String) {
        view.showProgress()
        // The prefix 91 is added here, so mobile must not carry it: "9876543210" is sent as
        // "919876543210".
        val single = ApiServices.loginOtpApi.value.verifyOtp(mapOf("mobile" to "91$mobile", "otp" to otp, "uuid" to uuid))
            .unwrapResponse().observeOnMain()
        val observer = ConsumerSingleObserver(
            ActionConsumer(1) { o ->
                val data = o as LoginVerifyOtpData
                // Only a non-empty stored token is pushed; the flag is cleared first, so it stays
                // false if the push fails, because that error handler does nothing.
                val fcmToken = AppPreferences.getString("tpclub_fcm_token", "")
                if (!fcmToken.isNullOrEmpty()) {
                    AppPreferences.edit(PutBoolean("fcm_token_pushed_to_server", false))
                    val tokenRequest = FcmRequest(fcmToken)
                    val tokenSingle = ApiServices.dataSyncApi.value.updateFCMToken(tokenRequest)
                        .unwrapResponse().observeOnMain()
                    // This subscription is not handed to withLifecycle and does not hold up the
                    // update checks below.
                    tokenSingle.subscribe(
                        ConsumerSingleObserver(
                            ActionConsumer(0, FcmTokenPushedHandler),
                            ActionConsumer(1, IgnoreErrorHandler)
                        )
                    )
                }
                // On a hard update the token is neither stored nor reported to the view.
                if (data.hardUpdate) {
                    view.showHardUpdate()
                } else {
                    // The token is set and persisted before onLoginVerified, so the view can use
                    // it; a soft update prompt comes after.
                    AppConfig.loginToken = data.token
                    AppPreferences.putString("tpclub_login_token", data.token)
                    view.onLoginVerified(data)
                    if (data.softUpdate) {
                        view.showSoftUpdate()
                    }
                }
            },
            ActionConsumer(1) { o ->
                val error = o as Throwable
                if (error.message?.contains("Certificate pinning failure") == true) {
                    Toast.makeText(ClubApplication.context, "Attack Detected", Toast.LENGTH_SHORT).show()
                    exitProcess(0)
                }
                view.hideProgress()
                // A null message shows no text but still hides progress and logs the failure
                // event.
                if (error.message != null) {
                    view.showErrorMessage(error.message!!)
                }
                AnalyticsTracker.logEventNoParams("sign_up_via_phone_number_non_success")
            })
        single.subscribe(observer)
        withLifecycle(lifecycleOwner, observer)
    }

    companion object {
        @JvmField
        val TAG: String = Companion::class.java.simpleName
    }
}
