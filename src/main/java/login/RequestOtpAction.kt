/*
 * Starts OTP login for a phone number. It logs the click, stores the number on the presenter,
 * resets progress, and sends the number with an app signature hash to the OTP-request API. The
 * unwrapped response is observed on the main thread, and success and error go to their handlers.
 */
package login

import app.analytics.AnalyticsTracker
import app.network.ApiServices
import app.onboarding.ActionConsumer
import app.onboarding.LoginPresenter
import app.onboarding.OtpRequestErrorHandler
import app.onboarding.OtpRequestSuccessHandler
import app.permissions2.AppSignatureHasher
import app.rxutil.observeOnMain
import app.rxutil.unwrapResponse
import com.quanotec.club.helperPackages.base.ClubApplication
import io.reactivex.internal.observers.ConsumerSingleObserver
import web.container.WebViewHost

class RequestOtpAction(private val presenter: LoginPresenter) : (String) -> Unit {
    override fun invoke(phone: String) {
        AnalyticsTracker
            .trackMarketingEvent("wealth_onboard_phone_continue_click", mapOf("onboarding" to "yes"))
        // Stored first, because the OTP submit and resend actions later read the number from the
        // presenter.
        presenter.mobileNumber = phone
        WebViewHost.WebViewHostHelpers.run { presenter.view.resetProgress() }

        val loginOtpApi = ApiServices.loginOtpApi.value

        val signatureHashes = AppSignatureHasher
            .getAppSignatureHashes(ClubApplication.context)

        // Only the first hash is sent, so the hasher must have returned at least one.
        val stringHashMap = mapOf(
            "mobile" to phone,
            "hashKey" to signatureHashes[0]
        )

        val unwrapResponse = loginOtpApi.requestOtp(stringHashMap).unwrapResponse()

        val observeOnMain = unwrapResponse.observeOnMain()

        val onSuccess = ActionConsumer(0, OtpRequestSuccessHandler(presenter))

        val onError = ActionConsumer(0, OtpRequestErrorHandler(presenter))

        // The observer is kept in the presenter's disposables, which ties the pending request and
        // its callbacks to the presenter's lifetime.
        val subscriber = ConsumerSingleObserver(onSuccess, onError)
        observeOnMain.subscribe(subscriber)
        presenter.disposables.add(subscriber)
    }
}
