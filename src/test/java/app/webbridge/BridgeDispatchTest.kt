package app.webbridge

import org.json.JSONException
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dispatch rules of nativeSupport. */
@RunWith(RobolectricTestRunner::class)
class BridgeDispatchTest {

    @Test
    fun malformedJsonThrowsAndUnknownOrIncompleteMessagesAreIgnored() {
        val host = Robolectric.buildActivity(BridgeHost::class.java).setup().get()

        assertThrows(JSONException::class.java) { host.page("{key:") }
        host.page("""{"key":999}""")
        host.page("""{"key":"settings"}""")
        // open URL without its required url
        host.page("""{"key":8}""")

        assertNull(host.script)
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
