/*
 * Drives FirebasePushService under Robolectric by calling its handleIntent with the intents
 * Firebase would deliver. It then reads the outcome from the shadow NotificationManager, from the
 * notification's PendingIntents and from the shadow TextToSpeech engine. Data pushes go through
 * deliver, which adds a message id and drains the main looper.
 */
package com.quanotec.club.helperPackages.fcm

import android.app.ActivityManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.permissions2.SpeechPlayer
import app.prefs.AppPreferences
import app.prefs.PutBoolean
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push shows the app's notification, its tap opens Home or the deep link, its dismissal cancels it. */
@RunWith(RobolectricTestRunner::class)
class FirebasePushServiceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Only onCreate has run. The tests never start the service; they call handleIntent, which the
     * Firebase messaging base class dispatches by intent action.
     */
    private val service = Robolectric.buildService(FirebasePushService::class.java).create().get()

    private fun deliver(vararg data: Pair<String, String>) {
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(bundleOf("google.message_id" to "m-1", *data)))
        // Idling the main looper runs whatever the service posted to the main thread, so the
        // notification exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    @Test
    fun pushInTheForegroundShowsItsTextAndOpensHomeWithItsUrl() {
        deliver("title" to "Cashback", "body" to "You got 50", "url" to "https://club.example/offers")

        val shown = notifications.getNotification(1001)
        assertEquals("Cashback", shown.text(Notification.EXTRA_TITLE))
        assertEquals("You got 50", shown.text(Notification.EXTRA_TEXT))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component?.className)
        assertEquals("https://club.example/offers", tap.getStringExtra("url"))
    }

    @Test
    fun pushInTheBackgroundOpensTheDeepLinkAndItsDismissalCancelsIt() {
        // With no running processes reported by ActivityManager, the app counts as being in the
        // background for this test.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(emptyList())
        deliver("title" to "Mandate", "body" to "Sign it", "url" to "mandate?key=taltaro")

        val shown = notifications.activeNotifications.single()
        val tap = shadowOf(shown.notification.contentIntent).savedIntent
        assertEquals("demoapp://mandate?key=taltaro", tap.dataString)
        assertEquals(HomeActivity::class.java.name, app.packageManager.resolveActivity(tap, 0)?.activityInfo?.name)

        // Sending the delete intent acts as a dismissal, and idling the looper lets its target run
        // before the count is checked.
        shown.notification.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, notifications.size())
    }

    @Test
    fun tokenRefreshShowsNoNotification() {
        service.handleIntent(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t-1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, notifications.size())
    }

    @Test
    fun cleverTapPushIsSpokenWithoutBlocking() {
        AppPreferences.edit(PutBoolean("tts_status", true))
        deliver("wzrk_pn" to "true", "nm" to "Offer", "tts_title" to "Your offer is live")
        // The service has returned; the new engine speaks once it is up.
        shadowOf(SpeechPlayer.engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Your offer is live", shadowOf(SpeechPlayer.engine).lastSpokenText)
    }
}
