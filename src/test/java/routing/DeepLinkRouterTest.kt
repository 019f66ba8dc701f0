package routing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.taltaro.provider.TaltaroProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's own links go to the screen their key names, with the link's query as the "extra" Bundle. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun routed(link: String) = DeepLinkRouter.route(app, link).let { shadowOf(app).nextStartedActivity }

    @Test
    fun keysPickTheScreen() {
        // The terms link of the login screen: a route-keyed page
        val terms = routed("exampleapp://dynamic.example?key=tnc")
        assertEquals("com.quanotec.club.appUseCases.webview.WebViewActivity", terms.component?.className)
        assertEquals("tnc", terms.getBundleExtra("extra")?.getString("key"))

        assertEquals("com.quanotec.club.appUseCases.home.activities.HomeActivity", routed("demoapp://dynamic?key=home-v2").component?.className)

        val mandate = routed("exampleapp://dynamic?key=taltaro&provider=TECHPROCESS&platform=cl")
        assertEquals("com.quanotec.club.appUseCases.taltaro.activities.TaltaroActivity", mandate.component?.className)
        assertEquals(TaltaroProvider.Belbevel, mandate.getSerializableExtra("provider"))
        assertEquals("cl", mandate.getBundleExtra("extra")?.getString("platform"))
    }
}
