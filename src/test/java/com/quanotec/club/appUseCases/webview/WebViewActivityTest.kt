package com.quanotec.club.appUseCases.webview

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.compose.ui.platform.ComposeView
import com.quanotec.club.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import app.webbridge.openWebPage
import app.webbridge.page

/** A route key in the Bundle "extra" opens its page; title, back, and the links UrlLauncher opens outside. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WebViewActivityTest.FileChooserResult::class])
class WebViewActivityTest {
    /** Robolectric has no WebView provider to parse a picker's result; this does what Android does. */
    @Implements(WebChromeClient.FileChooserParams::class)
    class FileChooserResult {
        companion object {
            @JvmStatic @Implementation
            fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
                data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
        }
    }

    /**
     * Filled by open(), so that tearDown can destroy each controller.
     */
    private val opened = mutableListOf<ActivityController<WebViewActivity>>()

    @After
    fun tearDown() {
        // destroyed, and their recomposers let finish, so none is left for later tests to wait on
        opened.forEach { it.destroy() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the screen as the deep-link router does, and waits for the routed page to load. */
    private fun open(key: String): WebViewActivity = openWebPage(key).also { opened += it }.get()

    @Test
    fun routeKeyLoadsTheRoutedPageWithItsTitleAndBackCloses() {
        val activity = open("tnc")
        // The tnc key loads a page on host app.example with path /terms and wsource=push in its
        // query.
        val url = Uri.parse(shadowOf(activity.webView).lastLoadedUrl)
        assertEquals("app.example", url.host)
        assertEquals("/terms", url.path)
        assertEquals("push", url.getQueryParameter("wsource"))

        // page() delivers this JSON as the page would, and its heading is expected to become the
        // title text.
        activity.webView!!.page("""{"key":62,"shouldHeaderVisible":true,"heading":"Terms"}""")
        assertEquals("Terms", activity.binding.titleText.text.toString())

        activity.binding.backButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backGoesToThePageWhenItSubscribed() {
        val activity = open("tnc")
        // Once the page subscribes to back, a back press goes to the page's
        // callbackSubscribeBackPressed through a javascript: URL, and the activity stays open.
        activity.webView!!.page("""{"key":30,"subscribeBack":true}""")

        activity.onBackPressed()
        // Idled before reading, so any work the back press posted has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals("javascript: callbackSubscribeBackPressed()", shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun linksTheAppCannotShowOpenOutside() {
        val activity = open("tnc")
        val webView = activity.webView!!
        // The client is called directly with each URL. Following the WebViewClient contract, true
        // means the screen handled the link itself and the WebView does not load it.
        val client = shadowOf(webView).webViewClient
        val pm = shadowOf(activity.packageManager)

        // intent:// starts the app it names
        val partner = ComponentName("com.partner.app", "com.partner.app.MainActivity")
        pm.addActivityIfNotPresent(partner)
        pm.addIntentFilterForActivity(partner, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme("partner")
        })
        assertTrue(client.shouldOverrideUrlLoading(webView, "intent://open#Intent;scheme=partner;package=com.partner.app;end"))
        assertEquals("partner://open", shadowOf(activity).nextStartedActivity.dataString)

        // upi:// goes to the UPI apps that take it
        val upiApp = ComponentName("com.bank.upi", "com.bank.upi.PayActivity")
        pm.addActivityIfNotPresent(upiApp)
        // This filter has no BROWSABLE category. The started intent still carries ACTION_VIEW and
        // the upi scheme.
        pm.addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("upi")
        })
        assertTrue(client.shouldOverrideUrlLoading(webView, "upi://pay?pa=club@bank&am=10"))
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertEquals("upi", pay.data?.scheme)

        // mailto: with no email app shows the sheet
        val sheet = activity.findViewById<View>(R.id.message)
        // The sheet starts GONE. It appears when no activity takes mailto:, and then nothing is
        // started.
        assertEquals(View.GONE, sheet.visibility)
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:?to=help@club.example&subject=FD"))
        assertEquals(View.VISIBLE, sheet.visibility)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        (sheet as ComposeView).setContent {} // the sheet's Done, so its window goes before later tests
        shadowOf(Looper.getMainLooper()).idle()

        // with an email app, the address in the link's path is the draft's recipient, query or not
        val mail = ComponentName("com.mail.app", "com.mail.app.ComposeActivity")
        pm.addActivityIfNotPresent(mail)
        pm.addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        // Both forms must give the same recipient, so the part from "?" on is not part of the
        // address. The started intent carries the draft in EXTRA_INTENT.
        for (link in listOf("mailto:help@club.example", "mailto:help@club.example?subject=FD")) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link))
            val draft = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertArrayEquals(arrayOf("help@club.example"), draft.getStringArrayExtra(Intent.EXTRA_EMAIL))
        }
        // a web link that only mentions mailto: in its query stays in the page
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://app.example/share?via=mailto:help@club.example"))
    }

    @Test
    fun aPagesFileRequestGetsThePickedPdf() {
        val activity = open("tnc")
        var picked: Array<Uri>? = null
        // Hand-built params: open mode, PDF only, no capture, and a plain get-content intent from
        // createIntent.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("application/pdf")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        }
        val webView = activity.webView!!
        // onShowFileChooser returns true when it takes the request, which obliges it to call the
        // callback later.
        assertTrue(shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, ValueCallback { picked = it }, params))

        val picker = shadowOf(activity).nextStartedActivityForResult
        // The picker is started for a result with code 12122, and the accept type becomes the
        // intent's type.
        assertEquals(12122, picker.requestCode)
        assertEquals("application/pdf", picker.intent.type)
        val pdf = Uri.parse("content://com.android.providers.downloads.documents/document/7")
        // RESULT_OK with the PDF as data goes through the parseResult shadow, so the callback gets
        // exactly that one URI.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(pdf))
        assertArrayEquals(arrayOf(pdf), picked)
    }
}
