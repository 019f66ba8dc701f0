/*
 * Sends navigation and device keys through the bridge on the web page screen and checks what each
 * one does: the callback script, a bridge flag, the started intent or the activity finishing. The
 * first test runs several keys in turn on one screen. Each assertion therefore reads the script or
 * started activity left by the key just before it.
 */
package app.webbridge

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Intent
import android.provider.Settings
import android.telephony.SubscriptionManager
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

/** Navigation and device keys, sent as a page sends them on the web page screen. */
@RunWith(RobolectricTestRunner::class)
class BridgeNavigationTest {

    @Test
    fun navigationAndDeviceKeysDoTheirWorkAndAnswerThePage() {
        val host = openWebPage().get()
        val webView = host.webView!!

        webView.page("""{"key":30,"subscribeBack":true}""")
        assertEquals("javascript: callbackOnSubscribeBackButton(true)", webView.script)
        // Besides answering the page, key 30 records the subscription on the bridge itself.
        assertTrue(host.getBridge().backButtonSubscribed)

        webView.page("""{"key":14}""")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).nextStartedActivity.action)

        // Share to app: the text and the link go to WhatsApp unless the page names another app.
        webView.page("""{"key":42,"text":"Join me","url":"https://club.example/i/42"}""")
        val share = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        assertEquals("Join me https://club.example/i/42", share.getStringExtra(Intent.EXTRA_TEXT))

        // Phone verification: the active SIMs by slot.
        shadowOf(host.application).grantPermissions(READ_PHONE_STATE)
        val subscriptions = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(SubscriptionManager::class.java)
        // One active SIM in slot 0, whose ICC id must come back as sim_id under sim_0.
        shadowOf(subscriptions).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8991000").setSimSlotIndex(0)
                .setCarrierName("Club Mobile").buildSubscriptionInfo()
        )
        webView.page("""{"key":47,"mobile":"9876543210"}""")
        val verification = webView.script!!
        assertTrue(verification, verification.startsWith("javascript: callbackPhoneVerificationInfo(true, "))
        // The argument is a JSON string literal that holds JSON. Wrapping it as the value of v
        // lets JSONObject unescape it, and getString then yields the inner object's text to parse.
        val sims = JSONObject(JSONObject("{\"v\":" + verification.substringAfter("(true, ").dropLast(1) + "}").getString("v"))
        assertEquals("8991000", sims.getJSONObject("sim_0").getString("sim_id"))

        webView.page("""{"key":1}""")
        assertEquals("javascript: callBackClosed()", webView.script)
        assertTrue(host.isFinishing)
    }

    @Test
    fun linkKeyRoutesTheLinkAndClosesThePage() {
        val host = openWebPage().get()
        // The link's key query picks the target screen, so ekyc opens the KYC activity instead of
        // a web page.
        host.webView!!.page("""{"key":44,"url":"exampleapp://dynamic?key=ekyc","text":"Complete your KYC"}""")

        assertEquals("com.quanotec.club.appUseCases.inVoid.activities.EKycActivity", shadowOf(host).nextStartedActivity.component?.className)
        // After routing, the page is sent an empty deep link before the screen finishes.
        assertEquals("javascript: sendDeepLinkToJs('')", host.webView!!.script)
        assertTrue(host.isFinishing)
    }
}
