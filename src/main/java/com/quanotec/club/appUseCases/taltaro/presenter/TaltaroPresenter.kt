/*
 * Runs an e-mandate flow for a view. initiate() posts to an endpoint chosen by platform, then
 * either passes the view a mandate id and customer id for signing (provider TORVENOR) or builds a
 * Checkout payload and asks the view to open it. The outcome returns through the overridden a and
 * c callbacks or through handleCheckoutResult, and each of these ends in submit(). submit() posts
 * the outcome and, if it gets back a valid deep link, asks the view to open it. The result paths
 * read initData, which only a successful initiate() stores, so initiate must succeed before any of
 * them runs.
 */
package com.quanotec.club.appUseCases.taltaro.presenter

import android.util.Log
import androidx.lifecycle.Lifecycle
import app.main.club.common.managers.user.UserManager
import app.main.club.common.network.ApiManager
import app.main.club.common.rx.handleApiResponse
import app.main.club.features.enach.contract.EnachState
import app.main.club.features.enach.contract.EnachView
import app.main.club.features.enach.contract.ProviderType
import app.shared.kotlin.extensions.addTo
import app.shared.kotlin.extensions.applySchedulers
import app.shared.kotlin.extensions.isValid
import b.e.a.a.l
import com.belbevel.android.payment.model.Checkout
import com.quanotec.club.appUseCases.taltaro.api.TaltaroApi
import com.quanotec.club.appUseCases.taltaro.models.InititatTaltaroData
import com.quanotec.club.helperPackages.base.BasePresenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * dynamicParams is sent whole with the initiate request, its "platform" entry picks both endpoint
 * paths, and its "client_name" entry goes into every submit; providerType is reduced to its
 * providerName at construction.
 */
class TaltaroPresenter(private val view: EnachView, lifecycle: Lifecycle,
                     providerType: ProviderType, private val dynamicParams: Map<String, String>?) : BasePresenter(lifecycle), l {

    /**
     * Stored only when initiate gets non-null data; a and c dereference it with !!, while
     * handleCheckoutResult falls back to "0" for the application id.
     */
    private var initData: InititatTaltaroData? = null

    private var errorCode: Int? = null
    private var mandateId: String? = null
    private var response: String? = null
    private val provider = providerType.providerName
    /**
     * Every assignment, even one that repeats the current value, is forwarded to
     * view.onStateChanged, so the order of assignments in this class is exactly the order of
     * states the view receives.
     */
    private var state: EnachState = EnachState.None
        set(value) {
            field = value
            view.onStateChanged(value)
        }

    /**
     * These five fields hold the last Checkout result taken apart in handleCheckoutResult; each
     * becomes an empty string when its path in the response is null.
     */
    private var responsePayload: String = ""
    private var merchantTransactionId: String = ""
    private var paymentIdentifier: String = ""
    private var instructionId: String = ""
    private var statusMessage: String = ""

    companion object {
        val TAG: String = TaltaroPresenter::class.java.simpleName

    }


    // Signing succeeded
    override fun a(mandateId: String?, response: String?) {
        // The state is set before submit starts, so the view sees TorvenorSignSuccess before
        // SubmitSuccess or SubmitFailed replaces it.
        state = EnachState.TorvenorSignSuccess
        this.mandateId = mandateId
        this.response = response
        // On the Torvenor path the identifier is always empty, and status_message carries "success"
        // here but the numeric error code on failure.
        submit(
                true,
                initData!!.applicationId.toString(),
                response,
                initData!!.transactionIdentifier.toString(),
                "",
                mandateId,
                "success")
    }

    // Signing failed
    override fun c(mandateId: String?, errorCode: Int, response: String?) {
        // Set before submit, as in a, so the view sees TorvenorSignFailed first and then
        // SubmitSuccess or SubmitFailed.
        state = EnachState.TorvenorSignFailed
        this.mandateId = mandateId
        this.response = response
        this.errorCode = errorCode

        // Sends status false with the error code's decimal text as status_message, so an errorCode
        // of 5 is sent as "5".
        submit(
                false,
                initData!!.applicationId.toString(),
                response,
                initData!!.transactionIdentifier.toString(),
                "",
                mandateId,
                errorCode.toString())
    }


    fun initiate() {

        val api: TaltaroApi = ApiManager.taltaroApi
        // A null dynamicParams, a missing platform key or any other value all fall through to the
        // consumer path; for example platform "cl" yields "credit_line/taltaro/initiate".
        val endPoint = when (dynamicParams?.get("platform")) {
            "bp_nach" -> "bpenach/initiate"
            "cl" -> "credit_line/taltaro/initiate"
            else -> "consumer/taltaro/initiate"
        }
        // The first lambda handles a delivered response and the second a stream error; both error
        // routes end in InitFailed.
        val disposable = api.initTaltaro(endPoint, provider, "108", dynamicParams)
                .handleApiResponse()
                .applySchedulers()
                .subscribe({
            if (it.data != null) {
                // InitSuccess is published before the provider checks, so when validation then
                // fails the view receives InitSuccess followed by InitFailed.
                state = EnachState.InitSuccess
                initData = it.data

                // Only the exact name "TORVENOR" takes the signing path; every other provider goes
                // through Checkout.
                if (provider == "TORVENOR") {
                    // Signing starts only if both ids are non-null and non-empty; otherwise
                    // nothing is opened.
                    if (!it.data.mandateId.isNullOrEmpty() && !it.data.customerIdentifier.isNullOrEmpty()) {

                        view.startTorvenorSign(it.data.mandateId, it.data.customerIdentifier)
                    } else state = EnachState.InitFailed
                } else {

                    // Every listed field must be present: a zero transaction identifier, reference
                    // number or loan amount, or an empty merchant, scheme, bank or start date,
                    // blocks Checkout. The start date is also parsed below for the end date.
                    if (!it.data.merchantIdentifier.isNullOrEmpty()
                            && it.data.transactionIdentifier != 0
                            && it.data.transactionReferenceNumber != 0
                            && !it.data.schemeCode.isNullOrEmpty()
                            && !it.data.bankCode.isNullOrEmpty()
                            && it.data.loanAmount != 0f
                            && !it.data.loanStartDate.isNullOrEmpty()
                    ) {
                        val checkoutPayload = Checkout()

                        checkoutPayload.merchantIdentifier = it.data.merchantIdentifier

                        checkoutPayload.transactionIdentifier = it.data.transactionIdentifier.toString()

                        checkoutPayload.transactionReference = it.data.transactionReferenceNumber.toString()

                        checkoutPayload.transactionType = "SALE"

                        checkoutPayload.transactionSubType = "DEBIT"

                        checkoutPayload.transactionCurrency = it.data.currency

                        // pennyAmount is both the transaction amount and the single cart item's
                        // amount, while loanAmount is used only as the instruction limit.
                        checkoutPayload.transactionAmount = it.data.pennyAmount

                        checkoutPayload.transactionDateTime = it.data.loanStartDate

                        checkoutPayload.consumerIdentifier = it.data.mid

                        checkoutPayload.consumerEmailID = ""

                        checkoutPayload.consumerMobileNumber = UserManager.userInfo?.mobileNumber

                        // Exactly one cart item is added, keyed by schemeCode.
                        checkoutPayload.addCartItem(it.data.schemeCode, it.data.pennyAmount, "0.0", "0.0", "", "", "", "")

                        checkoutPayload.cartDescription = ""

                        checkoutPayload.transactionMerchantInitiated = it.data.transactionMerchantInitiated
                        checkoutPayload.paymentMethodToken = it.data.bankCode
                        checkoutPayload.paymentInstructionAction = it.data.paymentInstructionAction
                        checkoutPayload.paymentInstructionType = it.data.paymentInstructionType
                        checkoutPayload.paymentInstructionLimit = it.data.loanAmount.toString()
                        checkoutPayload.paymentInstructionFrequency = it.data.payFrequency
                        checkoutPayload.paymentInstructionStartDateTime = it.data.loanStartDate

                        // Mandate end date: ten years after the loan start date
                        val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                        var taltaroEndDate = ""
                        // A start date that does not match dd-MM-yyyy throws here; the exception
                        // is caught and taltaroEndDate stays empty.
                        try {
                            val loanStartDate = it.data.loanStartDate
                            val startDate = simpleDateFormat.parse(loanStartDate)
                            val calendar = Calendar.getInstance()
                            calendar.time = startDate
                            calendar.add(Calendar.YEAR, 10)
                            taltaroEndDate = simpleDateFormat.format(calendar.time)
                            Log.d("asd", "selected date : $taltaroEndDate")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Empty when the parse above failed, so Checkout is still opened without
                        // an end date.
                        checkoutPayload.paymentInstructionEndDateTime = taltaroEndDate
                        checkoutPayload.consumerAccountHolderName = it.data.beneficiaryName
                        checkoutPayload.consumerAccountNo = it.data.accountNumber
                        checkoutPayload.consumerAccountType = it.data.accountType
                        checkoutPayload.paymentInstrumentIFSC = it.data.ifscCode
                        checkoutPayload.paymentInstructionDebitFlag = "N"
                        Log.d("Checkout Request Object", checkoutPayload.merchantRequestPayload.toString())
                        view.openCheckout(checkoutPayload)
                    } else state = EnachState.InitFailed
                }
            } else {
                state = EnachState.InitFailed
            }
        }, {
            state = EnachState.InitFailed
            it.printStackTrace()
        })
        // Held in the base presenter's composite so the subscription is tracked with the others.
        disposable.addTo(compositeDisposable)
    }


    fun submit(status: Boolean,
               applicationId: String,
               response: String?,
               transactionIdentifier: String?,
               identifier: String?,
               mandateId: String?,
               statusMessage: String?) {

        // Values may be null: response, transactionIdentifier, identifier, mandateId and
        // statusMessage are passed through as given.
        val submitParams = HashMap<String?, String?>()
        submitParams["status"] = status.toString()
        submitParams["application_id"] = applicationId
        submitParams["response"] = response
        submitParams["transaction_identifier"] = transactionIdentifier
        submitParams["identifier"] = identifier
        submitParams["mandate_id"] = mandateId
        submitParams["status_message"] = statusMessage
        submitParams["taltaro_provider"] = provider
        submitParams["client_name"] = dynamicParams!!["client_name"]

        val api: TaltaroApi = ApiManager.taltaroApi
        // Same platform mapping as initiate, with submit paths instead.
        val endPoint = when (dynamicParams?.get("platform")) {
            "bp_nach" -> "bpenach/submit"
            "cl" -> "credit_line/taltaro/submit"
            else -> "consumer/taltaro/submit"
        }
        val disposable = api.submitTaltaro(endPoint, submitParams)
                .handleApiResponse()
                .applySchedulers()
                .subscribe({
            // Success requires both non-null data and a deep link that passes isValid; the view is
            // told to open the link before the state becomes SubmitSuccess.
            state = if (it.data != null && it.data.deepLink.isValid()) {
                view.openDeepLink(it.data.deepLink)
                EnachState.SubmitSuccess
            } else {
                EnachState.SubmitFailed
            }
        }, {
            // A stream error is reported only as SubmitFailed, with no stack trace printed.
            state = EnachState.SubmitFailed
        })
        disposable.addTo(compositeDisposable)
    }

    /**
     * isSuccess decides both the submitted status and whether status_message is taken from
     * statusMessage or errorMessage of the payment transaction.
     */
    fun handleCheckoutResult(checkout: Checkout, isSuccess: Boolean) {

        responsePayload = checkout.merchantResponsePayload?.toString() ?: ""
        merchantTransactionId = checkout.merchantResponsePayload?.merchantTransactionIdentifier ?: ""
        paymentIdentifier = checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.identifier ?: ""
        instructionId = checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.instruction?.id ?: ""
        statusMessage = if (isSuccess) checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.statusMessage
                ?: ""
        else checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.errorMessage
                ?: ""

        // The Checkout values are mapped onto submit's parameters by position:
        // merchantTransactionId becomes transaction_identifier, paymentIdentifier becomes
        // identifier, and instructionId becomes mandate_id.
        submit(isSuccess, initData?.applicationId?.toString() ?: "0", responsePayload, merchantTransactionId, paymentIdentifier, instructionId, statusMessage)

    }
}
