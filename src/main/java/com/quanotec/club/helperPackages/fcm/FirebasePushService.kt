/*
 * Turns incoming FCM intents into notifications: handleIntent converts the message into a Bundle
 * with RemoteMessageBundles.toBundle and passes both to showNotification. CleverTap pushes may
 * first be read aloud through the shared SpeechPlayer engine, and CleverTap's handler then shows
 * them. Other pushes are shown here on "default_channel_id", which is created before each notify
 * call. In the foreground a single notification with id 1001 opens HomeActivity. Otherwise each
 * push gets its own id, a deep-link VIEW intent carrying the whole bundle, and a delete intent
 * sent to PushDismissedHandler.
 */
package com.quanotec.club.helperPackages.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.Html
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import app.logging.CrashLogger
import app.permissions2.SpeechPlayer
import app.permissions2.TtsInitListener
import app.prefs.AppPreferences
import fcm.AppForegroundChecker
import fcm.DeepLinkNormalizer
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.pushnotification.fcm.CTFcmMessageHandler
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.quanotec.club.R
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.helperPackages.base.ClubApplication
import com.quanotec.club.helperPackages.fcm.FirebasePushService.RemoteMessageBundles.toBundle
import java.security.SecureRandom
import java.util.Locale
import kotlin.concurrent.withLock

class FirebasePushService : FirebaseMessagingService() {

    companion object {
        private val logTag = "Push_FCMService"

        /**
         * Reads a push bundle aloud only when the "tts_status" preference is on and "tts_title" is
         * non-blank; otherwise it returns silently. The locale comes from "tts_locale", falling
         * back to Locale.ENGLISH's language, so "fr" gives Locale("fr"). Only InterruptedException
         * is caught here, so other errors reach the caller, which in showNotification logs them.
         */
        fun Bundle.speakNotificationTts() {
            if (!AppPreferences.instance.getBoolean("tts_status", false)) return

            val title = getString("tts_title") ?: return
            if (title.isBlank()) return
            val locale = Locale(getString("tts_locale") ?: Locale.ENGLISH.language)
            // An existing engine speaks at once. Otherwise, under the lock, the caller either
            // creates an engine or reuses one another caller has just made.
            if (SpeechPlayer.engine != null) {
                SpeechPlayer.speak(title, locale, 1)
            } else {
                SpeechPlayer.lock.withLock {
                    try {
                        // Checked again under the lock, so two callers racing through this block
                        // do not both create an engine. The new engine gets a listener holding
                        // this title and locale, and speak is not called on this path.
                        if (SpeechPlayer.engine == null) {
                            SpeechPlayer.engine = TextToSpeech(
                                ClubApplication.context,
                                TtsInitListener(title, locale)
                            )
                        } else {
                            SpeechPlayer.speak(title, locale, 1)
                            // signalAll on a Condition requires holding its lock; this wakes any
                            // thread waiting on engineReady.
                            SpeechPlayer.lock.withLock {
                                SpeechPlayer.engineReady.signalAll()
                            }
                        }
                    } catch (e: InterruptedException) {
                        CrashLogger.log(e)
                    }
                }
            }
        }
    }

    /**
     * Left empty: handleIntent does not pass pushes to the base class, so message delivery does
     * not go through this callback.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun handleIntent(intent: Intent) {
        // A token refresh is no push: the SDK's own handling hands it to onNewToken
        if (intent.action == "com.google.firebase.messaging.NEW_TOKEN") return super.handleIntent(intent)
        try {
            // A null extras bundle throws here and ends in the catch below, which logs it and
            // reports it to Crashlytics without showing anything.
            val message = RemoteMessage(intent.extras!!)
            val extras = message.toBundle()

            if (extras.isEmpty) {
                Log.w(logTag, "Extras bundle is empty. Skipping handling.")
                return
            }

            showNotification(message, extras)
        } catch (e: Exception) {
            Log.e(logTag, "Exception in handleIntent", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun showNotification(message: RemoteMessage, extras: Bundle) {
        val cleverTapNotificationData = CleverTapAPI.getNotificationInfo(extras)

        when {
            // TTS is attempted first and its exceptions are swallowed, so a speech failure does
            // not stop the CleverTap notification.
            cleverTapNotificationData.fromCleverTap -> {
                try {
                    extras.speakNotificationTts()
                } catch (e: Exception) {
                    Log.e(logTag, "handleCleverTapNotification: TTS Error", e)
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

                // CleverTap reads the data payload, records FCM's delivered priority under
                // "wzrk_pn_prt" when it differs from the original one, and shows its notification.
                CTFcmMessageHandler().createNotification(applicationContext, message)
            }

            else -> {

                // A missing messageId becomes "". In the background case both values travel inside
                // "push_bundle".
                extras.putString("not_id", message.messageId ?: "")
                extras.putBoolean("is_from_clevertap", false)

                val context = ClubApplication.context
                val isAppInForeground = AppForegroundChecker.isInForeground(context)
                if (isAppInForeground) {

                    val intent = Intent(this, HomeActivity::class.java)
                    intent.apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("url", extras.getString("url"))
                        data = extras.getString("url")?.let { Uri.parse(it) }

                    }
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each
                    // foreground push overwrites the previous one's extras.
                    val pendingIntent: PendingIntent = PendingIntent.getActivity(
                        this, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    val builder = NotificationCompat.Builder(this, "default_channel_id")
                        .setSmallIcon(R.drawable.ic_stat_ic_stat_notification_icon)
                        .setContentTitle(extras.getString("title"))
                        .setContentText(extras.getString("body"))
                        .setContentIntent(pendingIntent)

                    // Auto-dismiss on tap
                    builder.setAutoCancel(true)

                    val manager: NotificationManager =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    // The channel must exist before the first notification on it can show
                    manager.createNotificationChannel(
                        NotificationChannel("default_channel_id", "Default Channel", NotificationManager.IMPORTANCE_HIGH)
                    )

                    // The fixed id replaces any earlier notification from this branch, so only the
                    // latest foreground push stays visible.
                    manager.notify(1001, builder.build())

                } else {

                    val defaultChannel = NotificationChannel(
                        "default_channel_id",
                        "Default Channel",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    val notificationManager: NotificationManager =
                        getSystemService(NotificationManager::class.java)
                    notificationManager.createNotificationChannel(defaultChannel)

                    // A random id keeps background notifications from replacing each other, and it
                    // also serves as the content PendingIntent's request code. If SecureRandom
                    // fails, the time modulo Int.MAX_VALUE always fits an Int: 1700000000000 gives
                    // 1340435223.
                    val notificationId = try {
                        SecureRandom().nextInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
                    }

                    val manager: NotificationManager =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager


                    // A null result leaves the intent without data.
                    val uri = DeepLinkNormalizer(extras.getString("url"))

                    val landingIntent = Intent(Intent.ACTION_VIEW).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        // Restricting the VIEW intent to this package keeps the link from
                        // resolving to other apps' activities.
                        setPackage(packageName)
                        data = uri?.toUri()
                        putExtra("push_bundle", extras)
                    }

                    // From Android 12 (S) a PendingIntent must declare mutability, so FLAG_MUTABLE
                    // is added there.
                    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }

                    // Foreground state is read again, so an app that has come forward since the
                    // earlier check gets a TaskStackBuilder back stack. getPendingIntent can
                    // return null, in which case a plain activity PendingIntent is used.
                    val isInForeground = AppForegroundChecker
                        .isInForeground(ClubApplication.context)

                    val pendingIntent: PendingIntent = if (!isInForeground) {
                        PendingIntent.getActivity(
                            this, notificationId,
                            landingIntent, flags
                        )
                    } else {
                        TaskStackBuilder.create(this).run {
                            addNextIntent(landingIntent)
                            getPendingIntent(
                                notificationId,
                                flags
                            ) ?: PendingIntent.getActivity(
                                this@FirebasePushService,
                                notificationId,
                                landingIntent,
                                flags,
                            )
                        }
                    }

                    // Fires when the user swipes the notification away. It carries the bundle,
                    // this notification's id and "dismissed" = true.
                    val dismissIntent = Intent(this, PushDismissedHandler::class.java).apply {
                        putExtra("push_bundle", extras)
                        putExtra("not_id", notificationId)
                        putExtra("dismissed", true)
                        action = "push_dismissed"
                    }

                    // A fresh random request code with FLAG_CANCEL_CURRENT gives each notification
                    // its own dismiss PendingIntent.
                    val callback = PendingIntent.getBroadcast(
                        this,
                        SecureRandom().nextInt(),
                        dismissIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    )

                    // Title and body are parsed as HTML. The collapsed view shows them as content
                    // title and text, and BigTextStyle shows the full body when expanded.
                    val builder = NotificationCompat.Builder(
                        this,
                        "default_channel_id"
                    ).apply {
                        setSmallIcon(R.drawable.stat_ic_stat_notification_default)
                        setWhen(System.currentTimeMillis())
                        setContentIntent(pendingIntent)
                        setDeleteIntent(callback)
                        setAutoCancel(true)
                        setPriority(NotificationCompat.PRIORITY_HIGH)

                        val title = extras.getString("title") ?: ""
                        val body = extras.getString("body") ?: ""
                        setStyle(
                            NotificationCompat.BigTextStyle().also {
                                it.bigText(Html.fromHtml(body))
                                it.setBigContentTitle(Html.fromHtml(title))
                            }
                        )

                        setContentTitle(
                            Html.fromHtml(title)
                        )
                        setContentText(
                            Html.fromHtml(body)
                        )
                    }

                    manager.notify(notificationId, builder.build())
                }
            }
        }
    }

    object RemoteMessageBundles {
        /**
         * Order matters: notification title and body go in first, then every data entry, so a data
         * key "title" overwrites the notification's value. Defaults fill only keys still missing.
         * A notification with a null title stores "" and keeps it, while a data-only message
         * without "title" gets "Notification".
         */
        fun RemoteMessage.toBundle(): Bundle {
            val bundle = Bundle()

            // 1. Add notification fields if available
            notification?.let {
                bundle.putString("title", it.title ?: "")
                bundle.putString("body", it.body ?: "")
            }

            // 2. Add data payload
            data.forEach { (key, value) ->
                bundle.putString(key, value)
            }

            // 3. Optional defaults
            if (!bundle.containsKey("title")) bundle.putString("title", "Notification")
            if (!bundle.containsKey("body")) bundle.putString("body", "")

            return bundle
        }
    }
}
