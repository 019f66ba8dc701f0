/*
 * Referral step of onboarding. Apply sends the trimmed code through referralApi and hands the
 * result to success and failure handlers built on the presenter, registering the subscription in
 * the presenter's disposables. showReferralResult then either goes home or shows the message under
 * the field in red. A text watcher hides that message when the field is edited away from the sent
 * code, and Skip goes home directly.
 */
package com.quanotec.club.appUseCases.onboarding.activities

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import app.analytics.AnalyticsTracker
import com.quanotec.club.R
import com.quanotec.club.appUseCases.onboarding.models.SyncReferralCodeData
import databinding.ActivityReferralBinding
import app.feature.FeatureActivity
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.network.ApiServices
import app.ekyc.FunctionConsumer
import app.onboarding.ReferralFailureHandler
import app.onboarding.ReferralPresenter
import app.onboarding.ReferralSuccessHandler
import app.onboarding.ReferralView
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import app.permissions2.DebouncedClickListener
import app.permissions2.LoginNavigator

class ReferralActivity : FeatureActivity(), ReferralView {

    private val binding by lazy {
        ActivityReferralBinding.inflate(layoutInflater)
    }

    private val presenter by lazy {
        ReferralPresenter(
            this,
            this
        )
    }

    private val navigator by lazy { LoginNavigator(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        AnalyticsTracker.trackMarketingEvent(
            "referral",
            mapOf(
                "marketing_event" to "yes",
                "RnE_referral_code_page_load" to "loaded"
            )
        )
        binding.edtReferralCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // Acts only on the first edit after a submit, since referralCode is nulled even
                // when the error stays. Example: after sending "ABC", typing "ABCD" hides the
                // error, while "ABC " trims back to "ABC" and keeps it.
                referralCode?.let {
                    if (binding.edtReferralCode.text.toString().trim() != it) {
                        binding.codeError.visibility = View.GONE
                    }
                    referralCode = null
                }
            }

        })

        binding.btnApply.setOnClickListener(
            DebouncedClickListener(
                {
                    val isEmpty = binding.edtReferralCode.text?.isEmpty() == true
                    if (isEmpty) {
                        Toast.makeText(
                            this,
                            getString(R.string.code_empty_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (lastSnackbarSuccess) {
                        // Reached only for a non-empty field while lastSnackbarSuccess is true;
                        // otherwise the click has no effect.
                        showProgress(resources.getString(R.string.txt_synching_code))
                        // Kept so the text watcher can compare later edits with the code that was
                        // sent.
                        referralCode = binding.edtReferralCode.text.toString().trim()
                        val referralPresenter = presenter
                        val code = referralCode!!
                        // Sync the entered code; the presenter's handlers receive the result
                        val call = ApiServices.referralApi.value.syncReferralCode(SyncReferralCodeData(code))
                            .unwrapRetrofitResponse().observeOnMain()
                        val observer = ConsumerSingleObserver(
                            FunctionConsumer(0, ReferralSuccessHandler(referralPresenter)),
                            FunctionConsumer(0, ReferralFailureHandler(referralPresenter))
                        )
                        call.subscribe(observer)
                        // The observer is itself a Disposable, so disposing the presenter's
                        // disposables also cancels a pending request along with its other
                        // subscriptions.
                        referralPresenter.disposables.add(observer)
                    }
                }, 500L)
        )

        binding.txtSkip.setOnClickListener(
            DebouncedClickListener(
                {
                    AnalyticsTracker.trackMarketingEvent(
                        "referral",
                        mapOf(
                            "marketing_event" to "yes",
                            "RnE_referral_code_page_click" to "click"
                        )
                    )
                    val activity = navigator.activity
                    // HOME is resolved by class name inside this app's package; finishAffinity
                    // then closes this activity and those below it with the same affinity, so they
                    // are not left under the home screen.
                    activity.startActivity(Intent().setClassName(activity, HOME))
                    finishAffinity()
                }, 500L)
        )
    }

    /**
     * Trimmed code of the latest Apply; null before any submit and again after the first edit
     * following one.
     */
    var referralCode: String? = null

    private companion object {
        const val HOME = "com.quanotec.club.appUseCases.home.activities.HomeActivity"
    }

    /**
     * Success leaves the same way as Skip; failure keeps the user here with the message shown and
     * the field tinted red.
     */
    override fun showReferralResult(message: String, isSuccess: Boolean) {
        if (isSuccess) {
            val activity = navigator.activity
            activity.startActivity(Intent().setClassName(activity, HOME))
            finishAffinity()
        } else {
            binding.codeError.text = message
            binding.codeError.visibility = View.VISIBLE
            val errorColorStateList =
                ColorStateList.valueOf(Color.RED)
            binding.edtReferralCode.backgroundTintList = errorColorStateList
        }
    }
}
