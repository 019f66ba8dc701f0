/*
 * Runs an eKYC flow. On creation it shows progress and calls the KYC initiation API, sending
 * success to EKycInitHandler and failure to EKycErrorHandler through the presenter. onInitSuccess
 * stores the reference and launches OfflineAadhaarHelper with a prefilled share code. That flow's
 * result arrives in onActivityResult under request code 616, where each result code becomes one
 * presenter.submitEKyc call plus an analytics event. showSuccess and showError end the screen with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.quanotec.club.appUseCases.inVoid.activities

import android.content.Intent
import android.os.Bundle

import app.analytics.AnalyticsTracker
import app.ekyc.EKycErrorHandler
import app.ekyc.EKycInitHandler
import app.ekyc.EKycPresenter
import app.ekyc.EKycView
import app.ekyc.FunctionConsumer
import app.feature.FeatureActivity
import app.network.ApiServices
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse

import binding.RootViewBinding

import co.quarofen.offlineaadhaar.AadhaarData
import co.quarofen.offlineaadhaar.OfflineAadhaarHelper

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.quanotec.club.R
import com.quanotec.club.appUseCases.inVoid.models.UIDataResponse
import com.quanotec.club.helperPackages.customviews.LoaderContainerView

import io.reactivex.internal.observers.ConsumerSingleObserver
import web.container.WebViewHost.WebViewHostHelpers.showError

import java.io.File
import java.io.StringWriter

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

class EKycActivity : FeatureActivity(), EKycView {
    /**
     * Set in onInitSuccess and passed to every submitEKyc call in onActivityResult, so that result
     * handling needs onInitSuccess to have run first.
     */
    var reference: String? = null
    /**
     * The presenter is built on first access, which happens in onCreate, with this activity passed
     * for both constructor arguments.
     */
    val presenterLazy = lazy {
        EKycPresenter(this, this)
    }
    val presenter: EKycPresenter by presenterLazy

    /**
     * Assigned in onCreate before setContentView, and reading it earlier throws.
     */
    lateinit var binding: RootViewBinding

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the offline Aadhaar flow started in onInitSuccess
        if (requestCode == 616) {
            // Each handled code calls submitEKyc once with a success flag, a status text, the XML
            // and the share code; any other result code is ignored without a submit.
            when (resultCode) {
                RESULT_OK -> {
                    // If data is null or the extra is missing, only the no_data analytics event is
                    // logged and nothing is submitted.
                    val aadhaarData = data?.getParcelableExtra<AadhaarData>(
                        "invoid_aadhaar_data")
                    aadhaarData?.let {
                        // Reads the file at the URI path, parses it to DOM and writes it back out
                        // through an identity Transformer to get the XML as a string; a null path,
                        // or any parse or transform exception (recorded in Crashlytics), yields an
                        // empty string.
                        val xmlString = it.xmlFileUri.path?.let { path ->
                            try {
                                StringWriter().use { stringWriter ->
                                    val file = File(path)
                                    val docBuilderFactory = DocumentBuilderFactory.newInstance()
                                    val docBuilder = docBuilderFactory.newDocumentBuilder()
                                    val xmlDoc = docBuilder.parse(file)
                                    // Merges adjacent text nodes before the document is
                                    // serialised.
                                    xmlDoc.documentElement.normalize()
                                    val transformer = TransformerFactory.newInstance().newTransformer()
                                    transformer.transform(
                                        DOMSource(xmlDoc),
                                        StreamResult(stringWriter)
                                    )
                                    stringWriter.toString()
                                }
                            } catch (e: Exception) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                                ""
                            }
                        } ?: ""
                        // jsonString is parsed by Gson into UIDataResponse, and reference!! throws
                        // if onInitSuccess never set it.
                        presenter.submitEKyc(
                            Gson().fromJson(it.jsonString, UIDataResponse::class.java),
                            reference!!, true, "SUCCESS", xmlString, it.shareCode
                        )
                        AnalyticsTracker.trackMarketingEvent("ekyc_result_success", mapOf("marketing_event" to "yes"))
                    } ?: AnalyticsTracker.trackMarketingEvent("ekyc_result_success_no_data", mapOf("marketing_event" to "yes"))

                }
                RESULT_CANCELED -> {
                    // Every failure branch submits null data with empty XML and share code and
                    // differs only in its status text and event name.
                    presenter.submitEKyc(null, reference!!, false, "Cancelled by user", "", "")
                    AnalyticsTracker.trackMarketingEvent("ekyc_result_cancelled", mapOf("marketing_event" to "yes"))
                }
                3 -> {
                    presenter.submitEKyc(null, reference!!, false, "Internet error", "", "")
                    AnalyticsTracker.trackMarketingEvent("ekyc_result_internet_error", mapOf("marketing_event" to "yes"))
                }

                1 -> {
                    presenter.submitEKyc(null, reference!!, false, "UIDAI server error", "", "")
                    AnalyticsTracker.trackMarketingEvent("ekyc_result_uidai_error", mapOf("marketing_event" to "yes"))
                }

                2 -> {
                    presenter.submitEKyc(null, reference!!, false, "invoid auth error", "", "")
                    AnalyticsTracker.trackMarketingEvent("ekyc_result_invoid_auth_error", mapOf("marketing_event" to "yes"))
                }
            }
        } else {
            // Request codes other than 616 are left to the superclass.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent; the root must be a LoaderContainerView or the cast throws
        // ClassCastException.
        val rootView = layoutInflater.inflate(R.layout.activity_e_kyc, null, false)
            ?: throw NullPointerException("rootView")
        binding = RootViewBinding(rootView as LoaderContainerView)
        AnalyticsTracker.trackMarketingEvent("e_kyc_screen", mapOf("marketing_event" to "yes"))
        setContentView(binding.root)
        AnalyticsTracker.trackMarketingEvent("ekyc_inititated", mapOf("marketing_event" to "yes"))
        val ekycPresenter = presenter
        val view = ekycPresenter.view
        // Progress is shown before subscribing; if building or subscribing the call throws
        // synchronously, progress is hidden and a generic error is shown.
        try {
            view.showProgress("")
            val single = ApiServices.kaasEKycApi.value.initiateKyc()
                .unwrapRetrofitResponse().observeOnMain()
            // Success goes to EKycInitHandler and errors go to EKycErrorHandler, each wrapped in
            // FunctionConsumer, and both are delivered on the main thread.
            val observer = ConsumerSingleObserver(
                FunctionConsumer(0, EKycInitHandler(ekycPresenter)),
                FunctionConsumer(0, EKycErrorHandler(ekycPresenter))
            )
            single.subscribe(observer)
            // Held in the presenter's disposables so the request can be disposed together with the
            // presenter.
            ekycPresenter.disposables.add(observer)
        } catch (e: Exception) {
            view.hideProgress2()
            view.showError("")
        }
    }

    override fun onInitSuccess(reference: String?, shareCode: String?) {
        this.reference = reference

        // start launches the external flow, whose outcome comes back to onActivityResult.
        OfflineAadhaarHelper.with(
            this,
            "ExampleApp eKyc process",
            getString(R.string.invoid_purpose_for_ekyc),
            getString(R.string.invoid_template),
            this.reference
        ).prefillShareCode(shareCode) // Pre-fill the share code
            .start()
    }


    override fun showSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Reports RESULT_CANCELED to the caller, the same result code a user cancel produces.
     */
    override fun showError() {
        setResult(RESULT_CANCELED)
        finish()
    }
}
