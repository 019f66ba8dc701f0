/*
 * Runs one Taltaro mandate flow through TaltaroPresenter. onCreate reads the deeplink and provider
 * from the intent, builds the presenter and starts initialisation. The presenter then calls back
 * into this view to open either an embedded signing fragment or the payment-modes screen. The
 * payment result comes back through onActivityResult under request code 7281. There the outcome
 * sets the presenter state and either goes to handlePaymentResponse or is submitted as a failure.
 * Failed init or submit leaves through openDeepLink, while retry either resubmits the stored
 * fields or starts initialisation again.
 */
package com.quanotec.club.appUseCases.taltaro.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsTracker
import app.feature.FeatureActivity
import com.torvenor.`in`.esign2sdk.EsignConfig
import com.torvenor.`in`.esign2sdk.Environment
import com.torvenor.`in`.esign2sdk.SigningFragment
import com.belbevel.android.payment.PaymentModesActivity
import com.belbevel.android.payment.model.Checkout
import com.quanotec.club.R
import app.permissions2.AppUtils
import app.permissions2.LoginNavigator
import app.logging.CrashLogger
import app.taltaro.provider.TaltaroPresenter
import app.taltaro.provider.TaltaroProvider as TaltaroProviderType
import app.taltaro.provider.TaltaroState
import app.taltaro.provider.TaltaroView
import routing.DeepLinkRouter

class TaltaroActivity : FeatureActivity(), TaltaroView {

	/**
	 * Assigned in onCreate, so every view callback and result handler assumes onCreate has already
	 * run.
	 */
	private lateinit var presenter: TaltaroPresenter
	/**
	 * Lazy, so the navigator is built on first use in startMandateVerification or startCheckout,
	 * not while the activity is being constructed.
	 */
	private val navigator: Lazy<LoginNavigator> = lazy { LoginNavigator(this) }
	/**
	 * Set in onCreate before the presenter exists, so a failure state reported during init can
	 * already use it.
	 */
	private lateinit var deeplink: String
	/**
	 * Only the two failure states close the screen. Every other state, including null, is ignored
	 * here.
	 */
	override fun onStateChanged(state: TaltaroState?) {
		when (state) {
			TaltaroState.SubmitFailed, TaltaroState.InitFailed -> openDeepLink(deeplink)
			else -> {
			}
		}
	}

	/**
	 * Builds a signing fragment for the production environment with a fixed logo. The presenter is
	 * passed to start as the target for signing callbacks.
	 */
	override fun startMandateVerification(documentId: String?, emailId: String?) {
		val navigator = navigator.value
		val mFragment = SigningFragment()
		val config = EsignConfig()
		config.logoUrl = "https://assets.example/ext/app_essential/Images/newlogo/logo-192X192.png"
		config.environment = Environment.PRODUCTION
		// A setup failure is logged and ends in InitFailed, which leaves through the deeplink.
		try {
			// The navigator's activity is cast to AppCompatActivity. A failed cast is caught below
			// like any other setup error.
			mFragment.configure(navigator.activity as AppCompatActivity, config)
			mFragment.start(documentId, emailId, presenter)
		} catch (ise: Exception) {
			CrashLogger.logException(ise)
			ise.printStackTrace()
			presenter.updateState(TaltaroState.InitFailed)
		}
	}

	/**
	 * Opens the payment-modes screen for the checkout. Its result comes back to onActivityResult
	 * under the same request code.
	 */
	override fun startCheckout(checkout: Checkout?) {
		val navigator = navigator.value
		// A null checkout logs the text "null" rather than throwing.
		Log.d("Taltaro_Checkout", checkout?.merchantRequestPayload.toString())
		val i = Intent(navigator.activity, PaymentModesActivity::class.java)
		i.putExtra("checkoutData", checkout)
		i.putExtra("belbevel.payment.publicKey","" )
		i.putExtra("belbevel.payment.requestedPaymentMode", "Netbanking")
		// 7281 must match the request code checked in onActivityResult, or the result is ignored.
		navigator.activity.startActivityForResult(i, 7281)
	}

	/**
	 * With a null or empty deeplink the screen just finishes. Otherwise routing starts first and
	 * finish follows.
	 */
	override fun openDeepLink(deeplink: String?) {
		if (CrashLogger.hasText(deeplink)) {
			DeepLinkRouter.route(this, deeplink)
		}
		finish()
	}

	/**
	 * None and SubmitSuccess do nothing. SubmitFailed resubmits stored values as a failed result,
	 * and every other state restarts init.
	 */
	override fun onRetryClicked() {
		when (presenter.state) {
			TaltaroState.None, TaltaroState.SubmitSuccess -> Unit
			TaltaroState.SubmitFailed -> {
				// The Torvenor branch requires initData and throws if it is null. The other branch
				// falls back to "0".
				if (presenter.providerName == TaltaroProviderType.Torvenor.providerName) {
					// Sends the signing message and signed document id. The template turns a null
					// errorCode into the text "null".
					presenter.submitTaltaro(
							status = false,
							applicationId = presenter.initData!!.applicationId.toString(),
							response = presenter.signingMessage,
							transactionIdentifier = presenter.initData!!.transactionIdentifier.toString(),
							identifier = "",
							mandateId = presenter.signedDocumentId,
							statusMessage = "${presenter.errorCode}"
					)
				} else {
					// Resends the payload, ids and status text stored on the presenter, such as
					// those set by the cancel and error branches of onActivityResult.
					presenter.submitTaltaro(
							status = false,
							applicationId = presenter.initData?.applicationId?.toString() ?: "0",
							response = presenter.merchantPayload,
							transactionIdentifier = presenter.merchantTransactionId,
							identifier = presenter.paymentTransactionId,
							mandateId = presenter.instructionId,
							statusMessage = presenter.statusText
					)
				}
			}
			else -> presenter.initTaltaro()
		}
	}

	/**
	 * Acts only on request 7281 with a non-null intent and existing init data. Any other result
	 * changes no state, but the analytics event at the end is still logged.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		when {
			// Only RESULT_OK, RESULT_CANCELED and -2 are handled. Any other result code falls
			// through without a state change or a submit.
			requestCode == 7281 && intent != null && presenter.initData != null -> when (resultCode) {
				AppCompatActivity.RESULT_OK -> {
					// The cast throws if the extra is missing or is not a Checkout.
					val checkout: Checkout = intent.getSerializableExtra("checkoutData") as Checkout

					Log.d("Checkout Response Obj", checkout.merchantResponsePayload?.toString() ?: "")

					// The safe-call chains give null if any link in the payload is missing.
					val statusCode = checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.statusCode
					//MANDATE ID
					val mandateId = checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.instruction?.id;
					//PAYMENT TRANSACTION DATA (PAYMENT STATUS)
					var out =
							"""
                StatusCode : ${statusCode}
                StatusMessage : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.statusMessage}
                ErrorMessage : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.errorMessage}
                Amount : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.amount}
                DateTime : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.dateTime}
                MerchantTransactionIdentifier : ${checkout.merchantResponsePayload?.merchantTransactionIdentifier}
                Identifier : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.identifier}
                BankSelectionCode : ${checkout.merchantResponsePayload?.paymentMethod?.bankSelectionCode}
                BankReferenceIdentifier : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.bankReferenceIdentifier}
                RefundIdentifier : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.refundIdentifier}
                BalanceAmount : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.balanceAmount}
                InstrumentAliasName : ${checkout.merchantResponsePayload?.paymentMethod?.instrumentAliasName}
                SI Mandate Id : ${mandateId}
                SI Mandate Status : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.instruction?.statusCode}
                SI Mandate Error Code : ${checkout.merchantResponsePayload?.paymentMethod?.paymentTransaction?.instruction?.errorcode}
                """
					Log.d("e", out.trimIndent())

					// Both 0300 and 0398 count as a successful transaction, and the mandate id
					// then decides the outcome. For example, status "0398" with an empty mandate
					// id gives BelbevelFailed and handlePaymentResponse(checkout, false). A null
					// or other status code goes to the final failure branch.
					if ("0300".equals(statusCode, ignoreCase = true)) {
						Log.v("TRANSACTION STATUS=>", "SUCCESS")
						// A missing or empty mandate id is a failure even though the payment
						// status succeeded.
						if (mandateId == null || mandateId.isEmpty()) {
							Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated")
							AnalyticsTracker.logEventNoParams("taltaro_txn_not_initiated")
							presenter.state = TaltaroState.BelbevelFailed
							presenter.handlePaymentResponse(checkout, false)
						} else {
							Log.v("TRANSACTION SI STATUS=>", "SUCCESS")
							AnalyticsTracker.logEventNoParams("taltaro_si_status_success")
							// The state is assigned before the checkout is handed to the
							// presenter.
							presenter.state = TaltaroState.BelbevelSuccess
							presenter.handlePaymentResponse(checkout, true)
						}
					} else if ("0398".equals(statusCode, ignoreCase = true)) {
						Log.v("TRANSACTION STATUS=>", "SUCCESS")
						if (mandateId == null || mandateId.isEmpty()) {
							Log.v("TRANSACTION SI STATUS=>", "FAILURE")
							AnalyticsTracker.logEventNoParams("taltaro_si_status_failure")
							presenter.state = TaltaroState.BelbevelFailed
							presenter.handlePaymentResponse(checkout, false)
						} else {
							Log.v("TRANSACTION SI STATUS=>", "INITIATED")
							AnalyticsTracker.logEventNoParams("taltaro_txn_initiated")
							presenter.state = TaltaroState.BelbevelSuccess
							presenter.handlePaymentResponse(checkout, true)
						}
					} else {
						Log.v("TRANSACTION STATUS=>", "FAILURE")
						AnalyticsTracker.logEventNoParams("taltaro_bank_error")
						presenter.state = TaltaroState.BelbevelFailed
						presenter.handlePaymentResponse(checkout, false)
					}
				}
				// These fields are set before submitting because onRetry resends them for a
				// non-Torvenor provider after a failed submit. If init data is missing, the ids fall
				// back to "0".
				AppCompatActivity.RESULT_CANCELED -> {
					Log.d("e", "User pressed back button")
					AnalyticsTracker.logEventNoParams("taltaro_user_pressed_back")
					presenter.state = TaltaroState.BelbevelFailed
					presenter.merchantPayload = "User pressed back button"
					presenter.merchantTransactionId = presenter.initData?.transactionIdentifier?.toString()
							?: "0"
					presenter.paymentTransactionId = ""
					presenter.instructionId = ""
					presenter.statusText = "User pressed back button"

					// Submits a failed result using the values just stored, so a later retry can
					// send the same values.
					presenter.submitTaltaro(
							status = false,
							applicationId = presenter.initData?.applicationId?.toString() ?: "0",
							response = presenter.merchantPayload,
							transactionIdentifier = presenter.merchantTransactionId,
							identifier = presenter.paymentTransactionId,
							mandateId = presenter.instructionId,
							statusMessage = presenter.statusText
					)
				}
				-2 -> {
					// IF ERROR IS RECEIVED FROM PAYMENT MODES SDK.
					Log.d("e", "got an error")
					// If either extra is missing, the error is only logged and neither the state
					// nor the submit happens.
					if (intent.hasExtra("error_code") && intent.hasExtra("error_description")) {
						val errorCode: String? = intent.getStringExtra("error_code")
						// The cast to String throws if the stored description is null.
						val errorDescription = intent.getStringExtra("error_description") as String
						Log.d("e", "Code=> $errorCode")
						Log.d("e", "Desc=> $errorDescription")
						AnalyticsTracker.logEventNoParams("taltaro_belbevel_error")
						presenter.state = TaltaroState.BelbevelFailed
						presenter.merchantPayload = errorDescription
						presenter.merchantTransactionId = presenter.initData?.transactionIdentifier?.toString()
								?: "0"
						presenter.paymentTransactionId = ""
						presenter.instructionId = ""
						presenter.statusText = errorDescription

						presenter.submitTaltaro(
								status = false,
								applicationId = presenter.initData?.applicationId?.toString() ?: "0",
								response = presenter.merchantPayload,
								transactionIdentifier = presenter.merchantTransactionId,
								identifier = presenter.paymentTransactionId,
								mandateId = presenter.instructionId,
								statusMessage = presenter.statusText
						)
					}
				}
			}
		}
		// Logged after every activity result, whatever the request code or outcome.
		AnalyticsTracker.logEvent("taltaro_submitted", mapOf("marketing_event" to "yes"))
	}

	/**
	 * The deeplink and provider must be read before the presenter is built, and the presenter must
	 * exist before initTaltaro runs.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_taltaro)
		AnalyticsTracker.logEvent("e_nach_screen", mapOf("marketing_event" to "yes"))
		AnalyticsTracker.logEvent("taltaro_inititated", mapOf("marketing_event" to "yes"))
		// Both unchecked casts throw if the extra is missing or has another type.
		deeplink = intent.getSerializableExtra("deeplink") as String
		val provider = intent.getSerializableExtra("provider") as TaltaroProviderType
		// The nested "extra" bundle is optional, and extras stays null without it.
		val extras = intent?.extras?.getBundle("extra")?.let { AppUtils.getBundleParams(it) }
		presenter = TaltaroPresenter(this, this, provider, extras)
		presenter.initTaltaro()
		showProgress("TALTARO is in progress. Please wait")
	}
}
