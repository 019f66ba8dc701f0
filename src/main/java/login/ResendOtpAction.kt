/*
 * Resends the OTP. It logs the click and posts the presenter's stored mobile number and uuid to
 * the resend API. The response is unwrapped and observed on the main thread. Success goes to
 * OtpInputHandler and errors to GenericErrorHandler.
 */
package login

import app.analytics.AnalyticsTracker
import app.network.ApiServices
import app.onboarding.ActionConsumer
import app.onboarding.GenericErrorHandler
import app.onboarding.OtpInputHandler
import app.rxutil.observeOnMain
import app.rxutil.unwrapResponse
import com.quanotec.club.appUseCases.onboarding.activities.LoginActivity
import io.reactivex.internal.observers.ConsumerSingleObserver

class ResendOtpAction(private val activity: LoginActivity) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker
            .trackMarketingEvent("wealth_onboard_otp_resend_click", mapOf("onboarding" to "yes"))

        val loginPresenter = activity.presenter
        val mobileNumber = activity.presenter.mobileNumber
        val loginOtpApi = ApiServices.loginOtpApi.value
        val uuid = loginPresenter.uuid
        // Unlike the first request, no signature hash is sent. Instead the uuid ties this request
        // to the earlier one.
        val resendOtpRequest = mapOf(
            "mobile" to mobileNumber,
            "uuid" to uuid
        )
        val unwrapResponse = loginOtpApi.resendOtp(resendOtpRequest).unwrapResponse()
        val observeOnMain = unwrapResponse.observeOnMain()
        // The handlers differ from RequestOtpAction's, and both consumers get 1 where the first
        // request passes 0.
        val onSuccess = ActionConsumer(1, OtpInputHandler(loginPresenter))
        val onError = ActionConsumer(1, GenericErrorHandler(loginPresenter))
        val subscriber = ConsumerSingleObserver(onSuccess, onError)
        observeOnMain.subscribe(subscriber)
        // Kept in the presenter's disposables, like the first request, so it shares the
        // presenter's lifetime.
        loginPresenter.disposables.add(subscriber)
    }
}
