/*
 * Robolectric tests that feed JSON messages to the web page screen's bridge through page and read
 * back the script it evaluated. A fresh WebViewActivity is opened before each test and torn down
 * after it. AppState.appConfig is cleared afterwards because several tests set it. The tests cover
 * the UPI app picker and payment result, the payment SDK's init, process and terminate cycle, the
 * QR scan round trip through ScannerActivity, and the in-app review with its stored state and
 * retry delay.
 */
package app.payment

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.webbridge.openWebPage
import app.webbridge.page
import app.webbridge.script
import app.webbridge.scriptStartingWith
import com.google.zxing.client.android.Intents
import com.quanotec.club.appUseCases.webview.WebViewActivity
import com.quanotec.club.helperPackages.clubconfig.models.BPConfig
import com.quanotec.club.helperPackages.clubconfig.models.PspApp
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import psp.PspListBottomSheet
import app.prefs.AppPreferences
import scanner.ScanType
import scanner.ScannerActivity
import scanner.ScannerCaptureActivity
import util.AppState

/** Payments, scan and review through the bridge as a page calls it (javascript_obj.nativeSupport) on the web page screen. */
@RunWith(RobolectricTestRunner::class)
class PaymentsBridgeTest {
    private lateinit var controller: ActivityController<WebViewActivity>
    /**
     * Always the controller's current activity, so the helpers follow it.
     */
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        controller = openWebPage()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        // appConfig lives in a process-wide object, so one test's config would reach the next
        // without this.
        AppState.appConfig = null
    }

    private fun page(message: String) = activity.webView!!.page(message)

    /**
     * Assertions compare the whole string, "javascript: " prefix included.
     */
    private val script: String? get() = activity.webView!!.script

    /**
     * Registers installed packages labelled with their last name segment, so com.psp.big shows as
     * big.
     */
    private fun install(vararg packages: String) = packages.forEach { name ->
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = name.substringAfterLast('.') }
        })
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun upiKeyOffersInstalledAppsWithinTheLimitAndStartsThePickedOne() {
        // Limits are strings. For an amount of 1000, small (500) is too low and absent is not
        // installed, so only big (2000) is offered.
        AppState.appConfig = BPConfig(v2PSPList = listOf(
            PspApp("com.psp.big", "2000"), PspApp("com.psp.small", "500"), PspApp("com.psp.absent", "5000")))
        install("com.psp.big", "com.psp.small")
        val upi = "upi://pay?pa=shop@psp&pn=Shop&am=1000"

        page("""{"key":22,"upi_intent":"$upi"}""")

        // The picker is the latest dialog, and its rows are read as plain TextViews.
        val sheet = ShadowDialog.getLatestDialog() as PspListBottomSheet
        val row = sheet.window!!.decorView
        assertEquals(listOf("big"), texts(row))
        // Clicks the first TextView reading big, searching depth-first and stopping at the first
        // click.
        fun click(v: View): Boolean = if (v is TextView && v.text == "big") v.performClick() else
            v is ViewGroup && (0 until v.childCount).any { click(v.getChildAt(it)) }
        click(row)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript: callBackPSPDialogInfo(true, \"PAYMENT_STARTED\")", script)
        // The picked app is started for result, with its package set explicitly and the UPI link
        // as data.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1999, started.requestCode)
        assertEquals("com.psp.big", started.intent.`package`)
        assertEquals(upi, started.intent.dataString)

        // RESULT_OK with a Status extra of SUCCESS is reported to the page as PAYMENT_COMPLETED.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript: callBackPSPDialogInfo(true, \"PAYMENT_COMPLETED\")", script)
    }

    @Test
    fun upiAmountOverEveryLimitFallsBackToThePspListAndReportsNoneInstalled() {
        // The only listed app with a limit caps at 500, below the 900 asked, and the fallback
        // pspList names an app that is not installed, so none remains.
        AppState.appConfig = BPConfig(pspList = listOf("com.psp.absent"), v2PSPList = listOf(PspApp("com.psp.small", "500")))
        install("com.psp.small")

        page("""{"key":22,"upi_intent":"upi://pay?pa=shop@psp&pn=Shop&am=900"}""")

        // Matched by prefix rather than as the last evaluated script.
        assertEquals("javascript: callBackPSPDialogInfo(false, \"NO_PSP_INSTALLED\")", activity.webView!!.scriptStartingWith("javascript: callBackPSPDialogInfo"))
    }

    @Test
    fun hyperSdkInitProcessAndTerminateReachTheSdkAndAnswerThePage() {
        page("""{"key":101,"payload":{"payload":{"clientId":"club"}}}""")
        // Init answers 2, and key 12 reports that same 2 until terminate, after which it reports
        // 0.
        assertEquals("javascript: callbackHyperSdkInit(2)", script)
        page("""{"key":12}""")
        assertEquals("javascript: callbackHyperSdkInitStatus(2)", script)

        page("""{"key":102,"payload":{"payload":{"action":"paymentPage"}}}""")
        // the stand-in never pays by itself: the test ends the payment as the SDK would
        HyperSdkManager.getHyperService().deliverEvent(JSONObject(
            """{"event":"process_result","error":false,"payload":{"action":"paymentPage","status":"charged"}}"""))
        // Idled so the event's callback reaches the page before the script is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the event's payload object is passed on, as a single-quoted JSON string.
        assertEquals("javascript: callbackHyperSdkProcess('{\"action\":\"paymentPage\",\"status\":\"charged\"}')", script)
        // an SDK error text with an apostrophe stays inside the callback's string
        page("""{"key":102,"payload":{"payload":{"action":"paymentPage"}}}""")
        HyperSdkManager.getHyperService().deliverEvent(JSONObject(
            """{"event":"process_result","error":true,"payload":{"action":"paymentPage","message":"bank's server is down"}}"""))
        shadowOf(Looper.getMainLooper()).idle()
        // Only the tail is compared; the apostrophe appears as \' in the evaluated script.
        assertTrue(script, script!!.endsWith("""{"action":"paymentPage","message":"bank\'s server is down"}}')"""))

        page("""{"key":104}""")
        assertEquals("javascript: callbackHyperTerminate()", script)
        page("""{"key":12}""")
        assertEquals("javascript: callbackHyperSdkInitStatus(0)", script)
    }

    @Test
    fun scanKeyOpensTheScannerAndTheCodeReachesThePage() {
        // The camera grant is given before the request, so no permission step comes in between.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)

        page("""{"key":49,"type":0}""")

        val scan = shadowOf(activity).nextStartedActivityForResult
        // Type 0 in the message becomes ScanType.Qr in the scan_type extra.
        assertEquals(6136, scan.requestCode)
        assertEquals(ScanType.Qr, scan.intent.getSerializableExtra("scan_type"))
        // Robolectric only records started activities, so ScannerActivity is built by hand from
        // the captured intent.
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, scan.intent).setup().get()
        val capture = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(ScannerCaptureActivity::class.java.name, capture.intent.component!!.className)
        // Qr limits zxing to the QR_CODE format.
        assertEquals("QR_CODE", capture.intent.getStringExtra(Intents.Scan.FORMATS))
        // zxing's capture screen answers with its result intent
        shadowOf(scanner).receiveResult(capture.intent, Activity.RESULT_OK,
            Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, "https://pay.example/q/42"))
        // ScannerActivity finishes as soon as it has the capture result, passing it on as its own.
        assertTrue(scanner.isFinishing)

        // Its result code and intent are handed to the web screen as if the system had returned
        // them.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript: onPosScannerSuccess('https://pay.example/q/42')", script)
    }

    @Test
    fun reviewKeyRunsTheFlowAndStoresItsState() {
        page("""{"key":6}""")
        // no Play Store on this device: the request fails, which is stored with its time
        assertEquals("javascript: onInAppReviewError('review error.')", activity.webView!!.scriptStartingWith("javascript: onInAppReviewError"))
        // Stored as JSON holding the outcome name and a time in epoch seconds.
        val stored = JSONObject(AppPreferences.getString("tp_club_in_app_review_state", null)!!)
        assertEquals("Error", stored.getString("state"))
        // The time is in seconds, so it is compared with currentTimeMillis / 1000, allowing a
        // minute's slack.
        assertTrue(System.currentTimeMillis() / 1000 - stored.getLong("time") < 60)
    }

    @Test
    fun reviewIsAskedAgainOnlyAfterTheConfiguredDaysSinceAFailure() {
        AppState.appConfig = BPConfig(inAppReviewDeltaDays = 10)
        val now = System.currentTimeMillis() / 1000
        // A failure nine days back is inside the 10-day gap, so the bridge refuses with "review
        // already done."
        AppPreferences.putString("tp_club_in_app_review_state", """{"state":"Error","time":${now - 9 * 86400}}""")
        page("""{"key":6}""")
        assertEquals("javascript: onInAppReviewError('review already done.')", script)

        // Eleven days back is past the gap, so the flow runs again and fails again for lack of a
        // store.
        AppPreferences.putString("tp_club_in_app_review_state", """{"state":"Error","time":${now - 11 * 86400}}""")
        page("""{"key":6}""")
        assertEquals("javascript: onInAppReviewError('review error.')", activity.webView!!.scriptStartingWith("javascript: onInAppReviewError('review error"))
    }
}
