/*
 * Runs TorvenorEsignActivity through one signing flow under Robolectric. The launch intent carries
 * the document, base URL, mode and environment. A call on the WebView's EsignEventBridge with
 * event auth starts an activity for result. Feeding that activity's result back finishes the
 * activity with the document id and message.
 */
package com.torvenor.`in`.esign2sdk

import android.app.Application
import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the packages need none of the app's start-up
class TorvenorEsignActivityTest {
    @Test
    fun signedEventEndsWithDocumentAndMessage() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), TorvenorEsignActivity::class.java)
            .putExtra("DOCUMENT_ID", "DOC-1").putExtra("BASE_URL", "http://127.0.0.1:9")
            .putExtra("MODE", "FP").putExtra("ENV", "PRODUCTION")
        val activity = Robolectric.buildActivity(TorvenorEsignActivity::class.java, intent).setup().get()

        // the page asks for the signer's authentication
        val bridge = shadowOf(activity.webView).getJavascriptInterface("EsignEventBridge") as EsignEventBridge
        // Calling the registered bridge object directly plays the part of the page's JavaScript.
        bridge.sendEsignEvent("ev-1", "page", "<esign request/>", "FP", "auth", "")
        val auth = shadowOf(activity).nextStartedActivityForResult
        // The PRODUCTION environment given at launch reaches the authentication activity as PROD.
        assertEquals("PROD", auth.intent.getStringExtra("env"))
        // The RESULT_OK and msg extra are routed to the activity's onActivityResult under the
        // recorded request code.
        shadowOf(activity).receiveResult(auth.intent, Activity.RESULT_OK, Intent().putExtra("msg", "signed"))

        assertTrue(activity.isFinishing)
        // The expected code is 1, the value of Activity.RESULT_FIRST_USER, not RESULT_OK, which is
        // -1.
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("DOC-1", shadowOf(activity).resultIntent.getStringExtra("DOCUMENT_ID"))
        assertEquals("signed", shadowOf(activity).resultIntent.getStringExtra("MESSAGE"))
    }
}
