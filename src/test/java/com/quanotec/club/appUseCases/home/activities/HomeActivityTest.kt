/*
 * Runs HomeActivity against the shared onboarding backend with a logged-in customer. It checks the
 * URL the WebView loads, the app-lock prompt, the JavaScript bridge keys, the update sheet, the
 * offline screen and how routes from the app config are handled. Before each test the session user
 * is cleared and a fresh login token is stored. After each test the app config is reset and every
 * controller opened through home() is destroyed. The routes and customer info arrive
 * asynchronously, so waitFor alternates idling the main looper with short sleeps, and pageOf uses
 * it to wait for the first http URL the WebView loads.
 */
package com.quanotec.club.appUseCases.home.activities

import android.app.Activity
import android.app.KeyguardManager
import android.hardware.biometrics.BiometricManager
import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.applock.LockPreferences
import app.onboarding.compose.ReloadState
import app.prefs.AppPreferences
import app.webbridge.page
import app.webbridge.scriptStartingWith
import club.backend.Backend
import com.quanotec.club.appUseCases.onboarding.OnboardingBackend
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quanotec.club.helperPackages.clubconfig.models.BPConfig
import com.quanotec.club.helperPackages.contact.ContactActivityTest
import home.ui.UpgradeResultHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import session.UserSession
import util.AppState

/** Home, against the backend stand-in; then the route rules. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /** The run's one backend stand-in: the app builds its APIs once, on the address set first. */
    private val backend: Backend get() = OnboardingBackend.backend

    /**
     * The login token of the current test's customer, compared later against what Home passes on
     * in URLs or keeps after a failure.
     */
    private var token = ""

    /** Finds the Compose screens of the activities a test opens. */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun loggedIn() {
        // Cleared so that waiting on UserSession.userInfo waits for this test's customer info
        // rather than one left by an earlier test.
        UserSession.userInfo = null
        backend.addCustomer("9123400042")
        token = backend.login("9123400042")
        // Stored under the same key the logout test expects to find emptied afterwards.
        AppPreferences.putString("tpclub_login_token", token)
    }

    private val opened = mutableListOf<ActivityController<HomeActivity>>()

    @After
    fun defaultConfig() {
        // A route set through AppState.appConfig by one test must not carry over into the next.
        AppState.appConfig = null
        // destroyed, so no Compose screen of theirs is left for later tests to wait on
        opened.forEach { it.destroy() }
        // Idling after destroy runs whatever the destruction posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until the check holds (the routes and customer info come from the backend). */
    private fun <T> waitFor(check: () -> T?): T {
        // 200 rounds with a 25 ms sleep each give about five seconds before the timeout; the sleep
        // lets background network calls progress between idles.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // A non-null result returns from waitFor itself, since return inside the inline repeat
            // lambda is non-local.
            check()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** A user who allowed location: Home then asks for no permission. */
    private fun allowLocation() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)

    /** App lock on, on a device with a credential and no biometrics: the device credential (PIN, pattern) is asked for. */
    private fun lockOnWithoutBiometrics() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Written with commit() so the flag is stored before the activity reads it.
        LockPreferences(context).prefs.edit().putBoolean("lock_enabled", true).commit()
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
    }

    private fun home(intent: Intent? = null): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().also { opened += it }

    /**
     * Only a URL starting with http counts, so a blank page such as about:blank, loaded before a
     * retry, is waited past.
     */
    private fun pageOf(home: HomeActivity): Uri =
        Uri.parse(waitFor { shadowOf(home.webView).lastLoadedUrl?.takeIf { it.startsWith("http") } })

    @Test
    fun loggedInUserGetsTheRoutedPageWithItsParameters() {
        val home = home().get()
        // the customer info arrives, and the page stays as it was loaded
        waitFor { UserSession.userInfo }
        // Ten more idle-and-sleep rounds, about 250 ms, give any reload triggered by the customer
        // info time to happen before the URL is read.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        val page = pageOf(home)
        // If a parameter appeared twice, splitting the raw query on & would count more entries
        // than there are distinct names.
        assertEquals("each parameter once", page.queryParameterNames.size, page.query!!.split("&").size)
        // Clearing the query leaves only the routed base URL to compare.
        assertEquals("https://app.example/home", page.buildUpon().clearQuery().build().toString())
        assertEquals("home-v2", page.getQueryParameter("key"))
        assertEquals("0", page.getQueryParameter("platform"))
        assertNotNull(page.getQueryParameter("installid"))
        // An in-app route gets the default parameters, without the login token
        assertNull(page.getQueryParameter("token"))
        // Home starts location tracking, asking for the location permission
        assertEquals(1140, shadowOf(home).lastRequestedPermission.requestCode)
    }

    @Test
    fun appLockAsksForTheDeviceCredentialFirstAndAFailedOneShowsTheLockedDialog() {
        lockOnWithoutBiometrics()
        val home = home().get()

        // With the lock on, Home first starts the credential prompt for result with code 1001, and
        // has not created its WebView yet.
        val prompt = shadowOf(home).nextStartedActivityForResult
        assertEquals(1001, prompt.requestCode)
        assertNull(home.webView)
        // A cancelled prompt counts as a failed unlock; once the looper idles, the UnlockDialog
        // fragment is present.
        shadowOf(home).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(home.supportFragmentManager.findFragmentByTag("UnlockDialog"))

        // The app goes to the background and comes back while Home still waits
        opened.last().pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // Unlock asks again, and the credential given loads the page
        compose.onNodeWithText("Unlock").performClick()
        // The Unlock button starts a new prompt with the same request code; RESULT_OK then lets
        // the page load, which pageOf waits for.
        val again = shadowOf(home).nextStartedActivityForResult
        assertEquals(1001, again.requestCode)
        shadowOf(home).receiveResult(again.intent, Activity.RESULT_OK, null)
        pageOf(home)
    }

    @Test
    fun aRotationWhileTheLockedDialogShowsAsksForTheCredentialAgain() {
        lockOnWithoutBiometrics()
        val controller = home()
        val prompt = shadowOf(controller.get()).nextStartedActivityForResult
        shadowOf(controller.get()).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(controller.get().supportFragmentManager.findFragmentByTag("UnlockDialog"))

        // recreate() destroys and rebuilds the activity as a configuration change does; the new
        // instance shows no dialog and asks for the credential again instead.
        val rotated = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(rotated.supportFragmentManager.findFragmentByTag("UnlockDialog"))
        val again = shadowOf(rotated).nextStartedActivityForResult
        assertEquals(1001, again.requestCode)
        shadowOf(rotated).receiveResult(again.intent, Activity.RESULT_OK, null)
        pageOf(rotated)
    }

    @Test
    fun aLinkInHomesIntentOpensItsScreen() {
        allowLocation()
        // The key parameter of the link names the screen: ekyc leads to EKycActivity.
        val home = home(Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://dynamic.example?key=ekyc"))).get()
        assertEquals(
            "com.quanotec.club.appUseCases.inVoid.activities.EKycActivity",
            shadowOf(home).nextStartedActivity.component?.className
        )
    }

    @Test
    fun logoutReachesTheLoginScreen() {
        allowLocation()
        val home = home().get()
        // The page is waited for first, so the bridge call below reaches a loaded page.
        pageOf(home)
        // The page's logout call (key 63) through the bridge Home registers
        home.webView!!.page("""{"key":63}""")
        // Logout completes asynchronously, so the started Login activity is polled for; afterwards
        // the token preference holds an empty string rather than being removed.
        val login = waitFor { shadowOf(home).nextStartedActivity }
        assertEquals("com.quanotec.club.appUseCases.onboarding.activities.LoginActivity", login.component?.className)
        assertEquals("", AppPreferences.getString("tpclub_login_token", null))
    }

    @Test
    fun contactsKeySendsThePhonesContactsToThePage() {
        // Registers the contacts provider from ContactActivityTest under the contacts authority,
        // so Home's contacts query reads the row inserted below.
        val contacts = Robolectric.setupContentProvider(ContactActivityTest.PhoneContacts::class.java, ContactsContract.AUTHORITY)
        contacts.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
            put("contact_id", 1); put("display_name", "Anita Rao"); put("data1", "9123456780")
            put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        })
        // Granted up front, so reading contacts for key 68 needs no permission request.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val home = home().get()
        pageOf(home)

        home.webView!!.page("""{"key":68}""")
        // The contact is handed to callbackAppsContacts as a JSON array of objects with
        // phoneNumber and name.
        assertEquals("""javascript: callbackAppsContacts([{"phoneNumber":"9123456780","name":"Anita Rao"}])""",
            home.webView!!.scriptStartingWith("javascript: callbackAppsContacts"))
    }

    @Test
    fun referralKeyGivesThePageTheUsersInviteLinkOrSharesIt() {
        val home = home().get()
        pageOf(home)
        // Read after the customer info arrives; the generated link must carry this id as
        // af_referrer_customer_id.
        val cid = waitFor { UserSession.userInfo }.customerId
        val web = home.webView!!

        // With link_only true the link only goes back to the page, wrapped in single quotes in the
        // callback, which are stripped before parsing.
        web.page("""{"key":38,"link_only":true,"channel":"otherapp","referral_code":"KABIR7"}""")
        val link = Uri.parse(web.scriptStartingWith("javascript: callbackAppsflyerReferralLink('")
            .removePrefix("javascript: callbackAppsflyerReferralLink('").removeSuffix("')"))
        assertEquals("KABIR7", link.getQueryParameter("af_sub1"))
        assertEquals("KABIR7", link.getQueryParameter("userNumber"))
        assertEquals(cid, link.getQueryParameter("af_referrer_customer_id"))
        assertEquals("otherapp", link.getQueryParameter("af_channel"))

        // With link_only false the message is shared with the link after it, through a started
        // intent whose EXTRA_INTENT holds the send intent, and the page is told true.
        web.page("""{"key":38,"link_only":false,"channel":"whatsapp","message":"Join Club with my code ASHA50","referral_code":"ASHA50"}""")
        assertEquals("javascript: callbackAppsflyerReferral(true)", web.scriptStartingWith("javascript: callbackAppsflyerReferral("))
        val send = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val shared = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith("Join Club with my code ASHA50 https://"))
        // The link is the last space-separated word of the shared text.
        assertEquals("ASHA50", Uri.parse(shared.substringAfterLast(' ')).getQueryParameter("af_sub1"))
    }

    @Test
    fun updateSheetShowsOnANewBundleAndItsButtonRestartsHomeWithTheCacheCleared() {
        val home = home().get()
        // Publishing a feature_enabled config with js_bundle_string 2.0.1 makes the broadcast
        // manager show the bottom sheet once the looper idles.
        FirebaseRemoteConfig.getInstance().publish(mapOf("feature_enabled" to """{"js_bundle_string":"2.0.1"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.broadcastManager.bottomSheetVisible.value)

        // The sheet's button reports ReloadState.True
        UpgradeResultHandler(home).invoke(ReloadState.True)
        val restart = shadowOf(home).nextStartedActivity
        assertEquals("Upgrade", restart.getStringExtra("reason"))
        // a new task, so the old Home is cleared away with its task
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        // The restart intent is launched as a new Home, whose WebView has had its cache cleared.
        val restarted = home(restart).get()
        assertTrue(shadowOf(restarted.webView).wasClearCacheCalled())

        // The reloaded page reports the published bundle (key 242): the "latest version" toast shows
        restarted.webView!!.page("""{"key":242,"js_bundle_version_string":"2.0.1"}""")
        compose.onNodeWithText("Loading…").assertExists()
    }

    @Test
    fun withTheNetworkOffTheNoInternetScreenShowsAndRetryLoadsThePage() {
        // The server can't be reached
        backend.stop()
        val home = home().get()
        // The routes and the customer info both fail to arrive: the user stays logged in on Home
        waitFor { ShadowLog.getLogsForTag("HomeActivity").firstOrNull { it.msg == "Customer info request failed" } }
        assertEquals("No internet connection. Please check your network.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Network Error").assertExists()
        // The stored token is unchanged after the failed requests.
        assertEquals(token, AppPreferences.getString("tpclub_login_token", null))
        assertFalse(home.isFinishing)

        Backend.start()
        // Loading about:blank first makes pageOf wait for a new http load, so the page it finds
        // comes from the retry and not from an earlier load.
        home.webView!!.loadUrl("about:blank")
        compose.onNodeWithText("Try again").performClick()
        pageOf(home)
    }

    @Test
    fun inactiveRouteShowsAnErrorAndClosesHome() {
        // The rewards route is inactive: Home finishes without the WebView ever loading a URL.
        AppState.appConfig = BPConfig(homeURI = "exampleapp://dynamic?key=rewards")
        val home = home().get()
        // takeIf turns false into null, so waitFor keeps polling until isFinishing is true.
        waitFor { home.isFinishing.takeIf { it } }
        assertNull(shadowOf(home.webView).lastLoadedUrl)
    }

    @Test
    fun externalRedirectRouteOpensOutsideWithTheLoginToken() {
        // The support route is an external redirect: Home starts an ACTION_VIEW intent with the
        // login token in its query, then finishes.
        AppState.appConfig = BPConfig(homeURI = "exampleapp://dynamic?key=support")
        val home = home().get()
        val view = waitFor { shadowOf(home).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("portal.example", view.data?.host)
        assertEquals(token, view.data?.getQueryParameter("token"))
        assertTrue(home.isFinishing)
    }

    @Test
    fun externalRouteWithoutRedirectLoadsInsideWithTheLoginToken() {
        // partner-offers is external without a redirect, so it loads in the WebView but still
        // carries the token, unlike the in-app route of the first test.
        AppState.appConfig = BPConfig(homeURI = "exampleapp://dynamic?key=partner-offers")
        val page = pageOf(home().get())
        assertEquals("portal.example", page.host)
        assertEquals(token, page.getQueryParameter("token"))
    }
}
