/*
 * Robolectric tests of TaltaroActivity's mandate flow. Each test opens the activity from a deep
 * link as DeepLinkRouter does and waits for what it starts for a result: the eSign screen or the
 * bank's PaymentModesActivity. A result is fed back through receiveResult, and the test reads the
 * status carried by the deep link that the submit opens. Setup stores a login token for MOBILE.
 * The presenter is read by reflection to compare its mandate and signing ids with what was
 * started.
 */
package com.quanotec.club.appUseCases.taltaro.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.prefs.AppPreferences
import app.taltaro.provider.TaltaroPresenter
import app.taltaro.provider.TaltaroState
import club.backend.Backend
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend
import com.belbevel.android.payment.PaymentModesActivity
import com.belbevel.android.payment.model.Checkout
import com.belbevel.android.payment.model.response.ResponsePayload
import com.torvenor.`in`.esign2sdk.EsignEventBridge
import com.torvenor.`in`.esign2sdk.TorvenorEsignActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import routing.DeepLinkRouter

/** The e-NACH mandate from its deep link, through the eSign or the bank checkout, to submit. */
@RunWith(RobolectricTestRunner::class)
class TaltaroActivityTest {
    companion object {
        // one stand-in for the run: ApiServices builds each API once, on the club.backend of that moment
        val backend: Backend get() = OnboardingBackend.backend
        const val MOBILE = "9123400019"
    }

    @Before
    fun setUp() {
        System.setProperty("club.backend", backend.url())
        // The bank account linked in the checkout tests is linked to this same MOBILE.
        AppPreferences.putString("tpclub_login_token", backend.login(MOBILE))
    }

    /** Opens the mandate link as the router does and returns the screen and what it started for a result. */
    private fun open(provider: String): Pair<TaltaroActivity, ShadowActivity.IntentForResult> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The link names the provider and nests an encoded follow-up link. The router starts an
        // intent rather than building the activity, so that intent is taken from the app's shadow
        // and the activity is built with it.
        DeepLinkRouter.route(app, "exampleapp://dynamic?key=taltaro&provider=$provider&client_name=club&deeplink=exampleapp%3A%2F%2Fdynamic%3Fkey%3Dhome-v2")
        val activity = Robolectric.buildActivity(TaltaroActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        return activity to next(activity)
    }

    private fun next(activity: TaltaroActivity): ShadowActivity.IntentForResult {
        // nextStartedActivityForResult removes each entry it returns, so the matching one is kept
        // in started, while entries with request code -1 are passed over.
        var started: ShadowActivity.IntentForResult? = null
        // plain starts (the deep links) are in that list too, with request code -1
        OnboardingBackend.waitFor { shadowOf(activity).nextStartedActivityForResult?.takeIf { it.requestCode != -1 }?.also { started = it } != null }
        return started!!
    }

    /** The extras of the page the submit's deep link opened. */
    private fun openedLink(activity: TaltaroActivity): android.os.Bundle {
        // The submit ends with the activity finishing and a deep link started, so isFinishing
        // marks that it is done. The link's parameters sit in the Bundle extra named "extra".
        OnboardingBackend.waitFor { activity.isFinishing }
        return shadowOf(activity).nextStartedActivity.getBundleExtra("extra")!!
    }

    /**
     * presenter is a private field of TaltaroActivity. Reflection reads it so that tests can check
     * its ids and set its state directly.
     */
    private fun presenter(activity: TaltaroActivity) =
        TaltaroActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(activity) as TaltaroPresenter

    /** The eSign screen signs on the page's event and the authenticator's answer, and gives back its result. */
    private fun sign(esign: Intent): Intent {
        // Builds the eSign screen and passes a sign event to its JavaScript interface. The screen
        // then starts an authenticator for a result. Answering that with RESULT_OK and a "msg"
        // extra makes the screen finish with result code 1, and its result intent is returned.
        val screen = Robolectric.buildActivity(TorvenorEsignActivity::class.java, esign).setup().get()
        (shadowOf(screen.webView).getJavascriptInterface("EsignEventBridge") as EsignEventBridge)
            .sendEsignEvent("ev-1", "page", "<esign request/>", "FP", "auth", "")
        val auth = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(auth.intent, Activity.RESULT_OK, Intent().putExtra("msg", "signed"))
        assertEquals(1, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent
    }

    @Test
    fun eSignSuccessIsSubmittedAndOpensTheReturnedLink() {
        val (activity, esign) = open("TORVENOR")
        val documentId = esign.intent.getStringExtra("DOCUMENT_ID")!!
        assertEquals(TorvenorEsignActivity::class.java.name, esign.intent.component?.className)
        // The eSign opens on the mandateId that the presenter got from initiating.
        assertEquals(presenter(activity).initData!!.mandateId, documentId)

        // Result code 1 is what sign's screen finishes with on success, as sign asserts.
        shadowOf(activity).receiveResult(esign.intent, 1, sign(esign.intent))
        val link = openedLink(activity)
        assertEquals("mandate-status", link.getString("key"))
        assertEquals("success", link.getString("status"))
    }

    @Test
    fun eSignFailureIsSubmittedAndRetryKeepsTheIds() {
        val (activity, esign) = open("TORVENOR")
        val documentId = esign.intent.getStringExtra("DOCUMENT_ID")!!
        // Result code 0 with a cancellation message is a failed signing. It is still submitted,
        // and its id and message are kept on the presenter.
        shadowOf(activity).receiveResult(esign.intent, 0, Intent().putExtra("DOCUMENT_ID", documentId).putExtra("MESSAGE", "User cancelled"))
        assertEquals("failed", openedLink(activity).getString("status"))
        val presenter = presenter(activity)
        assertEquals(documentId, presenter.signedDocumentId)
        assertEquals("User cancelled", presenter.signingMessage)

        // a failed submit is sent again as it was
        presenter.state = TaltaroState.SubmitFailed
        // onRetryClicked branches on the presenter's state. From SubmitFailed, the kept documentId
        // and message are sent again, so the link's status stays "failed".
        activity.onRetryClicked()
        OnboardingBackend.waitFor { presenter.state == TaltaroState.SubmitSuccess }
        assertEquals("failed", shadowOf(activity).nextStartedActivity.getBundleExtra("extra")!!.getString("status"))
        // any other failure initiates again, and the eSign opens on the new mandate
        presenter.state = TaltaroState.TorvenorSignFailed
        activity.onRetryClicked()
        // Initiating again gives a new mandateId, which the reopened eSign must carry as its
        // DOCUMENT_ID.
        val again = next(activity).intent.getStringExtra("DOCUMENT_ID")
        assertEquals(presenter.initData!!.mandateId, again)
        assertNotEquals(documentId, again)
    }

    @Test
    fun bankCheckoutRunsTenYearsAndReachesFailureOrSubmit() {
        backend.linkBankAccount(MOBILE, "Asha Rao", "50100012345678", "HDFC0000001", "HDFC")
        val (activity, checkout) = open("TECHPROCESS")
        assertEquals(7281, checkout.requestCode)
        val request = checkout.intent.getSerializableExtra("checkoutData") as Checkout
        val start = request.paymentInstructionStartDateTime
        // The first six characters are kept, and the rest, read as an integer, must be ten higher.
        // For example, with the same prefix, a start ending in 100 must end in 110. If the tail is
        // not all digits, toInt throws.
        assertEquals(start.substring(0, 6) + (start.substring(6).toInt() + 10), request.paymentInstructionEndDateTime)

        // the stand-in answers that the merchant is not registered: the failure is submitted
        val bank = Robolectric.buildActivity(PaymentModesActivity::class.java, checkout.intent).setup().get()
        shadowOf(activity).receiveResult(checkout.intent, shadowOf(bank).resultCode, shadowOf(bank).resultIntent)
        assertEquals("failed", openedLink(activity).getString("status"))

        // the bank registers the mandate: the success is submitted
        val (second, checkout2) = open("TECHPROCESS")
        // nextResponse is set before the second bank screen is built, so that screen returns this
        // payload. The merchant transaction identifier is copied from this checkout so that the
        // response matches its request.
        PaymentModesActivity.nextResponse = ResponsePayload().apply {
            merchantTransactionIdentifier = (checkout2.intent.getSerializableExtra("checkoutData") as Checkout).transactionIdentifier
            paymentMethod.paymentTransaction.statusCode = "0300"
            paymentMethod.paymentTransaction.identifier = "TPX1"
            paymentMethod.paymentTransaction.instruction.id = "MNDT1"
        }
        val bank2 = Robolectric.buildActivity(PaymentModesActivity::class.java, checkout2.intent).setup().get()
        shadowOf(second).receiveResult(checkout2.intent, shadowOf(bank2).resultCode, shadowOf(bank2).resultIntent)
        assertEquals("success", openedLink(second).getString("status"))
    }

    @Test
    fun checkoutBackWithoutTheBanksResponseIsSubmittedAsFailed() {
        backend.linkBankAccount(MOBILE, "Asha Rao", "50100012345678", "HDFC0000001", "HDFC")
        val (activity, checkout) = open("TECHPROCESS")
        // the bank's screen hands the checkout back as it was sent, with no response in it
        val back = Intent().putExtra("checkoutData", checkout.intent.getSerializableExtra("checkoutData"))
        // RESULT_OK alone does not count as success. The outcome depends on a response inside the
        // returned data, and without one the submit reports "failed".
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, back)
        assertEquals("failed", openedLink(activity).getString("status"))
    }
}
