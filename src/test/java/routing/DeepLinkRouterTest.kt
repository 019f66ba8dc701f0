/*
 * Calls DeepLinkRouter.route with single links and reads back the intent it starts from the shadow
 * Application. Links on the exampleapp scheme differ here only in their key parameter. home-v2,
 * tnc, taltaro and ekyc each open their own activity, some with extras taken from the query. An
 * https link leaves the app through ACTION_VIEW.
 */
package routing

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.taltaro.provider.TaltaroProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The router's branches, read from the intents it starts. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * getNextStartedActivity consumes one started intent per call, so each check reads its own
     * link's intent as long as route starts exactly one.
     */
    private fun open(link: String): Intent {
        DeepLinkRouter.route(app, link)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachKeyOpensItsScreen() {
        val home = open("exampleapp://dynamic.example?key=home-v2")
        assertEquals("com.quanotec.club.appUseCases.home.activities.HomeActivity", home.component?.className)

        val page = open("exampleapp://dynamic.example?key=tnc&wroute=terms&wid=7&wsource=push")
        assertEquals("com.quanotec.club.appUseCases.webview.WebViewActivity", page.component?.className)
        // The query parameters arrive as strings in a bundle under extra, so wid=7 is read back as
        // "7".
        val extra = page.getBundleExtra("extra") as Bundle
        assertEquals("tnc", extra.getString("key"))
        assertEquals("terms", extra.getString("wroute"))
        assertEquals("7", extra.getString("wid"))

        val mandate = open("exampleapp://dynamic.example?key=taltaro&provider=TECHPROCESS&deeplink=exampleapp%3A%2F%2Fdynamic%3Fkey%3Dmandate-status")
        assertEquals("com.quanotec.club.appUseCases.taltaro.activities.TaltaroActivity", mandate.component?.className)
        // The provider is matched by its providerName, not by the enum constant's name.
        assertEquals(TaltaroProvider.values().first { it.providerName == "TECHPROCESS" }, mandate.getSerializableExtra("provider"))
        // The deeplink parameter arrives URL-decoded: %3A%2F%2F becomes ://, %3F becomes ? and %3D
        // becomes =.
        assertEquals("exampleapp://dynamic?key=mandate-status", mandate.getSerializableExtra("deeplink"))

        val kyc = open("exampleapp://dynamic.example?key=ekyc")
        assertEquals("com.quanotec.club.appUseCases.inVoid.activities.EKycActivity", kyc.component?.className)
    }

    @Test
    fun otherLinksOpenOutsideTheApp() {
        val view = open("https://portal.example/offers")
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("portal.example", view.data?.host)
    }
}
