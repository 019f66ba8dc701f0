/*
 * Drives EKycActivity through the offline-Aadhaar flow it opens, using the backend shared with the
 * onboarding tests and a login token for a fixed customer stored before each test. start() builds
 * the screen and waits until it has started DownloadOfflineAadhaarActivity for result with request
 * code 616. A test then either hands a result straight back with receiveResult, or builds the
 * Aadhaar activity from the started intent and runs it. aadhaarData fetches a resident's ZIP from
 * the backend the way the flow would. The tests check that success finishes with RESULT_OK while
 * flow errors finish with RESULT_CANCELED.
 */
package com.quanotec.club.appUseCases.inVoid.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.prefs.AppPreferences
import club.backend.Backend
import com.quanotec.club.R
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend
import co.quarofen.offlineaadhaar.AadhaarData
import co.quarofen.offlineaadhaar.DownloadOfflineAadhaarActivity
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import net.lingala.zip4j.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** EKycActivity initiates the KYC, runs the offline-Aadhaar flow and submits its result. */
@RunWith(RobolectricTestRunner::class)
class EKycActivityTest {
    companion object {
        // one stand-in for the run: ApiServices builds each API once, on the club.backend of that moment
        val backend: Backend get() = OnboardingBackend.backend
    }

    @Before
    fun setUp() {
        System.setProperty("club.backend", backend.url())
        // A fresh login token for the same customer each test, stored under the key the app reads
        // for the session.
        AppPreferences.putString("tpclub_login_token", backend.login("9123400018"))
    }

    /** Starts the screen and returns it with the offline-Aadhaar flow it opened. */
    private fun start(): Pair<EKycActivity, ShadowActivity.IntentForResult> {
        val activity = Robolectric.buildActivity(EKycActivity::class.java).setup().get()
        var flow: ShadowActivity.IntentForResult? = null
        // The flow starts only after the screen's KYC initiation returns, so the started intent is
        // polled for; also captures it into flow before the null check.
        OnboardingBackend.waitFor { shadowOf(activity).nextStartedActivityForResult?.also { flow = it } != null }
        assertEquals(616, flow!!.requestCode)
        assertEquals(DownloadOfflineAadhaarActivity::class.java.name, flow!!.intent.component?.className)
        return activity to flow!!
    }

    /** What the offline-Aadhaar flow hands back: the resident's ZIP from UIDAI, opened with the share code. */
    private fun aadhaarData(shareCode: String): AadhaarData {
        // The resident must exist with name, birth date, gender, mobile and address fields before
        // an OTP can be requested.
        backend.addResident("999941057058", "Asha Rao", "01-01-1990", "F", "9876543210", mapOf("house" to "12", "dist" to "Bengaluru", "pc" to "560001"))
        // Requesting the OTP returns the session cookie that the download POST must send.
        val cookie = backend.requestAadhaarOtp("999941057058")
        val download = URL(backend.url() + "resident.uidai.gov.in/offline-kyc").openConnection() as HttpURLConnection
        download.requestMethod = "POST"
        download.doOutput = true
        download.setRequestProperty("Cookie", cookie)
        download.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // The form body carries the share code as zipcode and the resident's current OTP as totp.
        download.outputStream.use { it.write("zipcode=$shareCode&totp=${backend.otpFor("999941057058")}".toByteArray()) }
        val dir = Files.createTempDirectory("aadhaar").toFile()
        val zip = File(dir, "aadhaar.zip").apply { writeBytes(download.inputStream.readBytes()) }
        // The downloaded ZIP is protected with the share code, so zip4j opens it with the same
        // code.
        ZipFile(zip, shareCode.toCharArray()).extractAll(dir.path)
        // The extracted XML is the file whose name starts with offline; it is converted to JSON
        // for AadhaarData.
        val xml = dir.listFiles()!!.first { it.name.startsWith("offline") }
        val json = XmlToJson.Builder(xml.inputStream(), null).build().toString()
        return AadhaarData(json, Uri.fromFile(xml), Uri.fromFile(zip), shareCode)
    }

    @Test
    fun aadhaarResultIsSubmittedAndReturnsOk() {
        val (activity, flow) = start()
        // The share code comes from the prefill_share_code extra EKycActivity put on the flow
        // intent, so the ZIP is protected with the code the screen expects.
        val data = aadhaarData(flow.intent.getStringExtra("prefill_share_code")!!)

        // Handed back under invoid_aadhaar_data; the submission goes to the backend, so finishing
        // is polled for rather than checked at once.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, Intent().putExtra("invoid_aadhaar_data", data))
        OnboardingBackend.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun flowErrorReturnsCanceled() {
        val (activity, flow) = start()

        shadowOf(activity).receiveResult(flow.intent, 3, null) // internet error
        OnboardingBackend.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun fromHomesLinkTheVendorRefusesItsSdkAndTheAuthErrorIsSubmitted() {
        // The link opens Home, which opens the eKYC screen
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://dynamic?key=ekyc"))).setup().get()
        // The intent Home started is reused to build EKycActivity, as following the link would.
        val ekyc = Robolectric.buildActivity(EKycActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        var flow: ShadowActivity.IntentForResult? = null
        OnboardingBackend.waitFor { shadowOf(ekyc).nextStartedActivityForResult?.also { flow = it } != null }
        // Built from the flow intent, so the Aadhaar activity gets the extras EKycActivity set on
        // it.
        val aadhaar = Robolectric.buildActivity(DownloadOfflineAadhaarActivity::class.java, flow!!.intent).setup().get()

        // UIDAI's OTP typed (its page's own steps run as page JavaScript, which Robolectric does not run), then Download
        aadhaar.findViewById<EditText>(R.id.otp_edit_text).setText("123456")
        aadhaar.findViewById<Button>(R.id.download_button).performClick()
        val status = aadhaar.findViewById<TextView>(R.id.status_text_view)
        // The status text switching to the invoid_auth_error string shows the refusal was reported
        // on screen.
        OnboardingBackend.waitFor { status.text.toString() == aadhaar.getString(R.string.invoid_auth_error) }

        aadhaar.onBackPressed()
        // Backing out after the error leaves result code 2, which is passed to EKycActivity as the
        // flow's result; it submits the error and still finishes with RESULT_CANCELED.
        assertEquals(2, shadowOf(aadhaar).resultCode)
        shadowOf(ekyc).receiveResult(flow!!.intent, shadowOf(aadhaar).resultCode, null)
        OnboardingBackend.waitFor { ekyc.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ekyc).resultCode)
    }

    @Test
    fun aMissingPortalIconLeavesTheAadhaarFormShown() {
        val (_, flow) = start()
        val aadhaar = Robolectric.buildActivity(DownloadOfflineAadhaarActivity::class.java, flow.intent).setup().get()
        val webView = aadhaar.webView
        // The client's callbacks are called directly with the last loaded portal URL, standing in
        // for the page load Robolectric does not perform.
        val client = shadowOf(webView).webViewClient
        val page = shadowOf(webView).lastLoadedUrl
        // the portal loads, but its icon answers 404
        val icon = object : WebResourceRequest {
            // The icon request's URL is the portal URL with its path replaced by favicon.ico.
            override fun getUrl() = Uri.parse(page).buildUpon().path("favicon.ico").build()
            // Not a main-frame request, so its HTTP error concerns a subresource only.
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        client.onPageStarted(webView, page, null)
        client.onReceivedHttpError(webView, icon, WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null))
        client.onPageFinished(webView, page)

        assertEquals(View.VISIBLE, aadhaar.findViewById<View>(R.id.enterAadhaarLinearLayout).visibility)
        // isShown is false unless the view and all its ancestors are visible, so the error layout
        // is not on screen.
        assertEquals(false, aadhaar.findViewById<View>(R.id.errorLinearLayout).isShown)
    }
}
