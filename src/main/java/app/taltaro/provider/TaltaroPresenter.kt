/*
 * Drives a mandate setup flow against the backend in two requests. initTaltaro calls an initiate
 * endpoint chosen by the "platform" extra. On usable data it asks the view either to start mandate
 * verification (Torvenor provider) or to start a checkout built from the response. The outcome
 * returns through handlePaymentResponse or the SigningCallback methods, and each of them calls
 * submitTaltaro with positional fields. submitTaltaro calls the matching submit endpoint and asks
 * the view to open the returned deep link. Every state change passes through updateState, and
 * initData must be set by initTaltaro before the signing callbacks run.
 */
package app.taltaro.provider

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.ekyc.FunctionConsumer
import app.feature.BottomSheetController
import app.network.ApiServices
import app.logging.CrashLogger
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import app.rxutil.withLifecycle
import session.UserSession
import com.torvenor.`in`.esign2sdk.SigningCallback
import com.belbevel.android.payment.model.Checkout
import com.belbevel.android.payment.model.response.ResponsePayload
import com.quanotec.club.appUseCases.taltaro.api.TaltaroApi
import com.quanotec.club.appUseCases.taltaro.models.InititatTaltaroData
import com.quanotec.club.appUseCases.taltaro.models.InititatTaltaroModel
import com.quanotec.club.appUseCases.taltaro.models.SubmitTaltaroData
import com.quanotec.club.appUseCases.taltaro.models.SubmitTaltaroModel
import com.quanotec.club.helperPackages.managers.user.UserInfoData
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * SigningCallback is implemented here so that signing results land in onSuccess and onFailure.
 * Both requests are bound to the inherited lifecycleOwner.
 */
class TaltaroPresenter(
    view: TaltaroView,
    lifecycle: LifecycleOwner,
    provider: TaltaroProvider,
    extraParams: HashMap<String, String>?
) : BottomSheetController(lifecycle, null), SigningCallback {
    /**
     * Receives every state change and every navigation request this presenter makes.
     */
    val view: TaltaroView
    /**
     * Keys "platform" and "client_name" are read. initTaltaro tolerates null here, but submitTaltaro
     * dereferences it with !!.
     */
    val extraParams: Map<String, String>? = extraParams

    /**
     * Copied from the provider at construction. It picks the Torvenor or checkout branch and is
     * sent as taltaro_provider.
     */
    val providerName: String
    /**
     * Always the last value passed to updateState, starting at None.
     */
    var state: TaltaroState
    /**
     * Set only when the initiate response has non-null data, even if the later checks fail.
     * handlePaymentResponse falls back to "0" without it, but the signing callbacks dereference it
     * with !!.
     */
    var initData: InititatTaltaroData? = null
    /**
     * These four ids and statusText start empty and are overwritten by handlePaymentResponse just
     * before it submits them.
     */
    var merchantPayload: String
    var merchantTransactionId: String
    var paymentTransactionId: String
    var instructionId: String
    var statusText: String
    /**
     * These three fields are stored by the signing callbacks before they submit.
     */
    var signedDocumentId: String? = null
    var signingMessage: String? = null
    var errorCode: Int? = null

    init {
        this.view = view
        providerName = provider.providerName
        state = TaltaroState.None
        merchantPayload = ""
        merchantTransactionId = ""
        paymentTransactionId = ""
        instructionId = ""
        statusText = ""
    }

    fun initTaltaro() {
        val taltaroService: TaltaroApi = ApiServices.taltaroApi.value
        val platform: String? = extraParams?.get("platform")
        // The path depends on platform: "cl" gives credit_line/taltaro/initiate, "bp_nach" gives
        // bpenach/initiate, and any other value, including a null map, gives
        // consumer/taltaro/initiate. The whole extras map is sent along.
        val observe = taltaroService.initTaltaro(
                    if (platform == "cl")
                        "credit_line/taltaro/initiate"
                    else if (platform == "bp_nach") "bpenach/initiate" else "consumer/taltaro/initiate",
                    providerName,
                    "151",
                    extraParams
                ).unwrapRetrofitResponse().observeOnMain()
        // The first consumer gets the successful model and the second gets the upstream error.
        // Both run on the main thread because of observeOnMain.
        val observer = ConsumerSingleObserver<Any?>(
            FunctionConsumer(
                0
            ) { o ->
                val responseModel = o as InititatTaltaroModel
                // Null data skips every branch and publishes only InitFailed.
                val taltaroData: InititatTaltaroData? = responseModel.data
                if (taltaroData != null) {
                    // InitSuccess is published before the provider checks, so a failed check shows
                    // the view InitSuccess followed by InitFailed.
                    updateState(TaltaroState.InitSuccess)
                    initData = taltaroData
                    // Only the "TORVENOR" name takes the verification path. Every other provider
                    // goes to checkout.
                    if (providerName == TaltaroProvider.Torvenor.providerName) {
                        val mandateId = taltaroData.mandateId
                        val customerId = taltaroData.customerIdentifier
                        // If either id is empty, InitFailed follows below.
                        if (!mandateId.isNullOrEmpty() && !customerId.isNullOrEmpty()) {
                            // A signing result for this request is handled by onSuccess or
                            // onFailure below.
                            view.startMandateVerification(
                                taltaroData.mandateId,
                                taltaroData.customerIdentifier
                            )
                            // Returning here skips the InitFailed update at the end of the block.
                            return@FunctionConsumer
                        }
                    } else {
                        val merchantId = taltaroData.merchantIdentifier
                        // Checkout needs a merchant id, non-zero transaction id and reference, a
                        // scheme code, a bank code, a non-zero loan amount and a start date. If
                        // any is missing, InitFailed follows below.
                        if (!merchantId.isNullOrEmpty() && taltaroData.transactionIdentifier != 0 && taltaroData.transactionReferenceNumber != 0) {
                            val schemeCode = taltaroData.schemeCode
                            if (!schemeCode.isNullOrEmpty()) {
                                val bankCode = taltaroData.bankCode
                                if (!bankCode.isNullOrEmpty() && taltaroData.loanAmount != 0.0f) {
                                    val loanStartDate = taltaroData.loanStartDate
                                    if (!loanStartDate.isNullOrEmpty()) {
                                        val checkoutRequest = Checkout()
                                        checkoutRequest.merchantIdentifier =
                                            taltaroData.merchantIdentifier
                                        checkoutRequest.transactionIdentifier =
                                            taltaroData.transactionIdentifier.toString()
                                        checkoutRequest.transactionReference =
                                            taltaroData.transactionReferenceNumber.toString()
                                        checkoutRequest.transactionType = "SALE"
                                        checkoutRequest.transactionSubType = "DEBIT"
                                        checkoutRequest.transactionCurrency = taltaroData.currency
                                        // pennyAmount is used as both the transaction amount and
                                        // the cart item amount. loanAmount only sets the
                                        // instruction limit below.
                                        checkoutRequest.transactionAmount = taltaroData.pennyAmount
                                        checkoutRequest.setTransactionDateTime(
                                            taltaroData.loanStartDate
                                        )
                                        checkoutRequest.consumerIdentifier =
                                            taltaroData.mid
                                        checkoutRequest.consumerEmailID = ""
                                        // A null session leaves the mobile number null, and the
                                        // email is always empty.
                                        val userInfo: UserInfoData? = UserSession.userInfo
                                        checkoutRequest.consumerMobileNumber =
                                            userInfo?.mobileNumber
                                        // The cart item carries the scheme code and penny amount,
                                        // with "0.0" for the two following amounts and empty
                                        // strings for the rest.
                                        checkoutRequest.addCartItem(
                                            taltaroData.schemeCode,
                                            taltaroData.pennyAmount,
                                            "0.0",
                                            "0.0",
                                            "",
                                            "",
                                            "",
                                            ""
                                        )
                                        checkoutRequest.cartDescription = ""
                                        checkoutRequest.setTransactionMerchantInitiated(taltaroData.transactionMerchantInitiated)
                                        // The bank code is sent as the payment method token.
                                        checkoutRequest.paymentMethodToken = taltaroData.bankCode
                                        checkoutRequest.paymentInstructionAction =
                                            taltaroData.paymentInstructionAction
                                        checkoutRequest.paymentInstructionType =
                                            taltaroData.paymentInstructionType
                                        checkoutRequest.paymentInstructionLimit =
                                            taltaroData.loanAmount.toString()
                                        checkoutRequest.paymentInstructionFrequency =
                                            taltaroData.payFrequency
                                        checkoutRequest.setPaymentInstructionStartDateTime(
                                            taltaroData.loanStartDate
                                        )
                                        // The mandate ends ten years after the loan start date
                                        val inputFormat: DateFormat =
                                            SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                                        // Stays empty if the start date cannot be parsed, and an
                                        // empty end date is still sent.
                                        var endDate: String = ""
                                        try {
                                            // The same dd-MM-yyyy format is used for parsing and
                                            // formatting. Only the year moves by ten, and Calendar
                                            // clamps a 29 February start to 28 February when the
                                            // target year is not a leap year.
                                            val startDate: Date? =
                                                inputFormat.parse(taltaroData.loanStartDate)
                                            val calendar: Calendar = Calendar.getInstance()
                                            calendar.setTime(startDate)
                                            calendar.add(Calendar.YEAR, 10)
                                            endDate = inputFormat.format(calendar.getTime())
                                            Log.d("asd", "selected date : " + endDate)
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                        }
                                        checkoutRequest.setPaymentInstructionEndDateTime(endDate)
                                        checkoutRequest.setConsumerAccountHolderName(taltaroData.beneficiaryName)
                                        checkoutRequest.setConsumerAccountNo(taltaroData.accountNumber)
                                        checkoutRequest.consumerAccountType = taltaroData.accountType
                                        checkoutRequest.setPaymentInstrumentIFSC(taltaroData.ifscCode)
                                        // The debit flag is always "N".
                                        checkoutRequest.setPaymentInstructionDebitFlag("N")
                                        Log.d(
                                            "Checkout Request Object",
                                            checkoutRequest.getMerchantRequestPayload()
                                                .toString()
                                        )
                                        // The result of this checkout is taken by
                                        // handlePaymentResponse.
                                        view.startCheckout(checkoutRequest)
                                        return@FunctionConsumer
                                    }
                                }
                            }
                        }
                    }
                    // Reached when any required checkout field or Torvenor id is missing.
                    updateState(TaltaroState.InitFailed)
                } else {
                    updateState(TaltaroState.InitFailed)
                }
            },
            PayloadConsumer(
                0,
                fun(it: Any?) {
                    // Errors from the request end in InitFailed. Exceptions thrown inside the
                    // success consumer are not routed here.
                    val th = it as Throwable
                    updateState(TaltaroState.InitFailed)
                    th.printStackTrace()
                }
            )
        )
        // The observer is subscribed first and then handed to withLifecycle with the lifecycle
        // owner.
        observe.subscribe(observer)
        withLifecycle(lifecycleOwner, observer)
    }

    fun submitTaltaro(
        status: Boolean,
        applicationId: String?,
        response: String?,
        transactionIdentifier: String?,
        identifier: String?,
        mandateId: String?,
        statusMessage: String?
    ) {
        // Null arguments stay in the map as null values rather than being left out.
        val params = HashMap<String?, String?>()
        params["status"] = status.toString()
        params["application_id"] = applicationId
        params["response"] = response
        params["transaction_identifier"] = transactionIdentifier
        params["identifier"] = identifier
        params["mandate_id"] = mandateId
        params["status_message"] = statusMessage
        params["taltaro_provider"] = providerName
        // Both extras are read with !!, so a null extras map throws here before any request is
        // made.
        params["client_name"] = extraParams!!.get("client_name")
        val platform: String? = extraParams!!.get("platform")
        // Same platform mapping as in initTaltaro: "cl", "bp_nach" or the consumer submit path.
        val observe = ApiServices.taltaroApi.value.submitTaltaro(
                    if (platform == "cl") "credit_line/taltaro/submit" else if (platform == "bp_nach") "bpenach/submit" else "consumer/taltaro/submit",
                    params
                ).unwrapRetrofitResponse().observeOnMain()
        val observer = ConsumerSingleObserver<Any?>(
            FunctionConsumer(
                0
            ) { it ->
                val model = it as SubmitTaltaroModel
                val data: SubmitTaltaroData? = model.data
                // Success needs non-null data whose deepLink passes CrashLogger.hasText. Anything
                // else is SubmitFailed.
                val state = if (data != null && CrashLogger.hasText(data.deepLink)) {
                    // The deep link is opened before SubmitSuccess is published.
                    view.openDeepLink(data.deepLink)
                    TaltaroState.SubmitSuccess
                } else {
                    TaltaroState.SubmitFailed
                }
                // The qualified call is needed because the local val state shadows the property.
                this@TaltaroPresenter.updateState(state)
            },
            FunctionConsumer(
                0
            ) { it: Any? ->
                this@TaltaroPresenter.updateState(TaltaroState.SubmitFailed)
            }
        )
        observe.subscribe(observer)
        withLifecycle(lifecycleOwner, observer)
    }

    /**
     * Stores the state and then notifies the view on the calling thread. The request callbacks
     * call it on the main thread.
     */
    fun updateState(state: TaltaroState) {
        this.state = state
        view.onStateChanged(state)
    }

    /**
     * A null response payload, payment method or payment transaction leaves the fields read from
     * it empty, and the outcome is still submitted.
     */
    fun handlePaymentResponse(response: Checkout, isSuccess: Boolean) {
        var message: String?
        val payload: ResponsePayload? = response.getMerchantResponsePayload()
        // Every field falls back to "" when any link in its chain is null.
        merchantPayload =
            payload?.toString() ?: ""
        merchantTransactionId =
            payload?.getMerchantTransactionIdentifier() ?: ""
        paymentTransactionId =
            payload?.getPaymentMethod()?.getPaymentTransaction()
                ?.getIdentifier() ?: ""
        instructionId =
            payload?.getPaymentMethod()?.getPaymentTransaction()
                ?.getInstruction()?.getId() ?: ""
        // Success reports the transaction's status message and failure reports its error message.
        // Either one is sent as status_message.
        if (isSuccess) {
            message = payload?.getPaymentMethod()?.getPaymentTransaction()
                ?.getStatusMessage()
            if (message == null) {
                message = ""
            }
        } else {
            message = payload?.getPaymentMethod()?.getPaymentTransaction()
                ?.getErrorMessage()
            if (message == null) {
                message = ""
            }
        }
        statusText = message
        // The arguments are positional: payload text is sent as response, the merchant transaction
        // id as transaction_identifier, the payment transaction id as identifier and the
        // instruction id as mandate_id. A missing initData or applicationId sends "0".
        submitTaltaro(
            isSuccess,
            initData?.applicationId?.toString() ?: "0",
            merchantPayload,
            merchantTransactionId,
            paymentTransactionId,
            instructionId,
            statusText
        )
    }

    /**
     * Signing success: publishes TorvenorSignSuccess before submitting. Needs initData from
     * initTaltaro, or !! throws.
     */
    override fun onSuccess(documentId: String?, message: String?) {
        // TorvenorSignSuccess reaches the view before submitTaltaro later publishes a Submit
        // state. The identifier is always sent empty.
        updateState(TaltaroState.TorvenorSignSuccess)
        signedDocumentId = documentId
        signingMessage = message
        // message is sent as response, documentId as mandate_id, and "success" as
        // status_message.
        submitTaltaro(
            true,
            initData!!.applicationId.toString(),
            message,
            initData!!.transactionIdentifier.toString(),
            "",
            documentId,
            "success"
        )
    }

    /**
     * Signing failure: publishes TorvenorSignFailed, then submits with status false.
     */
    override fun onFailure(errorCode: Int, documentId: String?, message: String?) {
        // As in onSuccess, the sign state is published first and the identifier is sent empty.
        updateState(TaltaroState.TorvenorSignFailed)
        signedDocumentId = documentId
        signingMessage = message
        this.errorCode = errorCode
        // Arguments are positional: message goes as response, documentId as mandate_id, and the
        // error code text as status_message.
        submitTaltaro(
            false,
            initData!!.applicationId.toString(),
            message,
            initData!!.transactionIdentifier.toString(),
            "",
            documentId,
            errorCode.toString()
        )
    }
}
