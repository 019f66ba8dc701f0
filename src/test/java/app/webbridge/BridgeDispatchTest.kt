/*
 * Sends malformed, unknown and incomplete messages to the bridge. It checks that only malformed
 * JSON throws, while the rest neither evaluate a script nor start an activity.
 */
package app.webbridge

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dispatch rules of nativeSupport. */
@RunWith(RobolectricTestRunner::class)
class BridgeDispatchTest {

    @Test
    fun malformedJsonThrowsAndUnknownOrIncompleteMessagesAreIgnored() {
        val host = openWebPage().get()
        val webView = host.webView!!
        // Before any message the script is the loaded page URL, so an unchanged value at the end
        // shows that no callback ran.
        val loaded = webView.script

        // page rethrows the cause from the bridge thread, so the parser's JSONException reaches
        // assertThrows.
        assertThrows(JSONException::class.java) { webView.page("{key:") }
        webView.page("""{"key":999}""")
        webView.page("""{"key":"settings"}""")
        // open URL without its required url
        webView.page("""{"key":8}""")
        // referral without its referral_code: no link is asked for, no failure is reported
        webView.page("""{"key":38,"link_only":true,"channel":"otherapp"}""")

        assertEquals(loaded, webView.script)
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
