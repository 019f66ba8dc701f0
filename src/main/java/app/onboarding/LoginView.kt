/*
 * Screen contract for login: OTP request and verification results, update prompts, referral
 * errors, navigation to Home or sign-up, OTP filling, progress and messages.
 */
package app.onboarding

import com.quanotec.club.appUseCases.onboarding.models.LoginRequestOtpData
import com.quanotec.club.appUseCases.onboarding.models.LoginVerifyOtpData
import web.container.WebViewHost

interface LoginView : WebViewHost {
    fun onOtpRequested(data: LoginRequestOtpData)

    fun onLoginVerified(data: LoginVerifyOtpData)

    fun showErrorMessage(message: String)

    fun openHome()

    fun fillOtp(otp: String)

    fun showSoftUpdate()

    fun showHardUpdate()

    fun showReferralError()

    fun navigateToSignUp()

    fun showOtpInput(data: LoginRequestOtpData)

    fun showText(text: String)

    fun showProgress()

    fun showMessage(message: String?)
}
