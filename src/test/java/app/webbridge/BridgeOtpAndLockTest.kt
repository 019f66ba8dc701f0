/*
 * Covers three bridge keys that rely on platform services: the SMS code auto-read, the device
 * credential prompt and the app-lock switch. A Robolectric shadow replaces SmsRetriever.getClient
 * so the retriever starts at once. The first test gives the package a signature, sends the OTP
 * key, delivers a retrieved-SMS broadcast and checks that the code reaches the page. The second
 * test makes the device secure with no biometrics, answers the credential prompt, then turns the
 * app lock on.
 */
package app.webbridge

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowSigningInfo

/** The page's OTP auto-read, the device credential and the app-lock switch. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BridgeOtpAndLockTest.PlayServicesRetriever::class], instrumentedPackages = ["com.google.android.gms.auth.api.phone"])
class BridgeOtpAndLockTest {
    /** The device has Play services: its SMS retriever starts (without them the start fails at a random moment). */
    @Implements(SmsRetriever::class)
    class PlayServicesRetriever {
        companion object {
            @JvmStatic @Implementation
            fun getClient(activity: Activity): SmsRetrieverClient = object : SmsRetrieverClient(activity) {
                // Both starts complete at once with a null result, so the screen's success
                // listeners run without Play services.
                override fun startSmsRetriever(): Task<Void> = Tasks.forResult(null)
                override fun startSmsUserConsent(sender: String?): Task<Void> = Tasks.forResult(null)
            }
        }
    }

    @Test
    fun otpAutoReadSendsTheAppHashThenTheCode() {
        val host = openWebPage().get()
        val webView = host.webView!!
        // An installed app is signed: give the test package its certificate.
        val signing = Shadow.newInstanceOf(SigningInfo::class.java)
        Shadow.extract<ShadowSigningInfo>(signing).setSignatures(arrayOf(Signature("3082010a0282010100c1")))
        // The SMS app hash is computed from the package's signing certificate, so the certificate
        // must be in place before key 33 is sent. Changing the mutable package info makes it
        // visible to the screen's lookup.
        shadowOf(host.packageManager).getInternalMutablePackageInfo(host.packageName).signingInfo = signing
        webView.page("""{"key":33,"lapseTime":60000}""")
        // The page first gets the app hash, which the SMS retriever format fixes at 11 characters.
        assertTrue(webView.script, webView.script!!.matches(Regex("javascript: callbackAppsignForInitOtpAutoread\\('.{11}'\\)")))

        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(Bundle().apply {
            putParcelable(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            // The code the page must receive is 4821, right after the <#> prefix.
            putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 4821 is your Club code. FA+9qCX9VSu")
        })
        // Play services sends it, holding the permission the receiver asks of senders.
        shadowOf(host.application).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND")
        host.sendBroadcast(sms)
        // Idling the main looper delivers the broadcast to the screen's receiver and runs what it
        // posts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript: callbackOtpSuccess('4821')", webView.script)
    }

    @Test
    fun deviceCredentialResultAndAppLockSwitchReachThePage() {
        val host = openWebPage().get()
        val webView = host.webView!!
        shadowOf(host.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        // With the device secure and biometrics unavailable, key 20 starts a credential activity
        // for result under request code 1895.
        Shadow.extract<ShadowBiometricManager>(host.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)

        webView.page("""{"key":20,"title":"Unlock","description":"Confirm it is you"}""")
        val prompt = shadowOf(host).nextStartedActivityForResult
        assertEquals(1895, prompt.requestCode)
        // An OK result with no data counts as success. The idle lets the answer posted to the main
        // looper run.
        shadowOf(host).receiveResult(prompt.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript: callbackAuthenticateApp(true, \"success\")", webView.script)

        webView.page("""{"key":244,"isAppLock":true}""")
        val lock = host.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE)
        assertTrue(lock.getBoolean("lock_enabled", false))
        assertEquals("device_lock", lock.getString("lock_type", null))
        assertEquals("javascript: callbackAuthenticateApp(true)", webView.script)
    }
}
