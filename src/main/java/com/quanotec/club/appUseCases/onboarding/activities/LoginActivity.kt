/*
 * Runs the OTP login screen in a ComposeView driven by three Compose state values, and serves as
 * the LoginView for LoginPresenter. onOtpRequested starts an SMS reader and shows the OTP page. A
 * code the reader finds goes through fillOtp into the same submit as a typed one. onLoginVerified
 * stops the reader and asks the referral API whether the user is new, and the reply goes to
 * ReferralCheckHandler or LoginErrorHandler. The reader, uuid and subscriptions are all held on
 * the presenter.
 */
package com.quanotec.club.appUseCases.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import app.ekyc.FunctionConsumer
import app.feature.FeatureActivity
import app.network.ApiServices
import app.onboarding.LoginErrorHandler
import app.onboarding.LoginPresenter
import app.onboarding.LoginView
import app.onboarding.OtpReadHandler
import app.onboarding.ReferralCheckHandler
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import app.sms.SmsRetrieverReceiver
import com.quanotec.club.R
import com.quanotec.club.appUseCases.onboarding.models.LoginRequestOtpData
import com.quanotec.club.appUseCases.onboarding.models.LoginVerifyOtpData
import io.reactivex.internal.observers.ConsumerSingleObserver
import login.LoginScreenContent
import login.OtpSubmitAction

/**
 * Login with the phone number and an OTP (login/LoginScreenContent). Once verified, the new-user
 * check sends a new user to Referral and everyone else to Home.
 */
class LoginActivity : FeatureActivity(), LoginView {

    /**
     * Lazy, so the presenter is built on first use, not while the activity is being constructed.
     */
    val presenter by lazy { LoginPresenter(this, this) }

    // What the screen shows: the OTP page or not, its error, and the OTP request it is for.
    private val otpPage = mutableStateOf(false)
    private val errorText = mutableStateOf<String?>(null)
    /**
     * Mirrors presenter.uuid, so the composable always gets the current request.
     */
    private val requestId = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The lambda reads all three states, so Compose redraws the screen whenever any of them
        // changes.
        findViewById<ComposeView>(R.id.loginComposeView).setContent {
            LoginScreenContent(this, otpPage.value, errorText.value, requestId.value)
        }
    }

    /** Shows the OTP page (enabled) or the phone-number page, without an error. */
    fun renderScreen(enabled: Boolean) {
        // Clears the error first, so switching pages never carries an old message over.
        errorText.value = null
        otpPage.value = enabled
    }

    override fun onOtpRequested(data: LoginRequestOtpData) {
        // The OTP SMS is read while the OTP page is up; OtpReadHandler fills the code in.
        presenter.otpReader?.release()
        presenter.otpReader = SmsRetrieverReceiver(this, OtpReadHandler(presenter))
        showOtpInput(data)
    }

    override fun showOtpInput(data: LoginRequestOtpData) {
        // Kept on the presenter and mirrored into requestId for the screen.
        presenter.uuid = data.uuid
        requestId.value = data.uuid
        renderScreen(enabled = true)
    }

    /** A code read from the SMS is submitted as if typed. */
    override fun fillOtp(otp: String) {
        OtpSubmitAction(this).invoke(otp)
    }

    override fun onLoginVerified(data: LoginVerifyOtpData) {
        presenter.otpReader?.release()
        // Cleared after release, so a later onOtpRequested finds no reader to release a second
        // time.
        presenter.otpReader = null
        // Success goes to ReferralCheckHandler and any error to LoginErrorHandler; both wrap the
        // presenter.
        val observer = ConsumerSingleObserver(
            FunctionConsumer(0, ReferralCheckHandler(presenter)),
            FunctionConsumer(0, LoginErrorHandler(presenter))
        )
        ApiServices.referralApi.value.checkNewUserForReferral().unwrapRetrofitResponse().observeOnMain().subscribe(observer)
        // Adding the observer to presenter.disposables lets the presenter dispose of this call
        // along with the rest.
        presenter.disposables.add(observer)
    }

    /** A failed OTP request: its message shows as the screen's other messages do. */
    override fun showError(error: Int, message: String?) {
        // Only the message reaches the user; error is passed through here but not shown.
        showMessage(message)
    }

    override fun showErrorMessage(message: String) {
        hideProgress()
        // Unlike showMessage, this puts the text on the screen through errorText instead of a
        // toast.
        errorText.value = message
    }

    /** After login: Home. */
    override fun openHome() {
        // HomeActivity is named by a class string, so renaming or moving it fails only at run
        // time.
        startActivity(Intent().setClassName(this, "com.quanotec.club.appUseCases.home.activities.HomeActivity"))
        // finishAffinity closes this screen and the ones below it in the task, so Back cannot
        // return to login.
        finishAffinity()
    }

    /** A new user: the referral-code screen. */
    override fun navigateToSignUp() {
        startActivity(Intent(this, ReferralActivity::class.java))
        finishAffinity()
    }

    override fun showSoftUpdate() {
        showText("New app update available")
    }

    override fun showHardUpdate() {
        // Unlike the soft update, the hard update hides the loader first.
        hideProgress()
        showText("Please update your app to proceed")
    }

    override fun showReferralError() {
        showText(getString(R.string.something_went_wrong))
    }

    override fun showText(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: String?) {
        hideProgress()
        // A null message only hides the loader and shows no text.
        if (message != null) showText(message)
    }

    override fun showProgress() {
        // Calls the String overload with empty text, the same way AppHelper shows the loader.
        showProgress("")
    }
}
