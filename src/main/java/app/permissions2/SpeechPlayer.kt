/*
 * Holds one shared speech engine and a lock whose condition TtsInitListener signals after
 * initialization; speak sets the language, then queues the text, and does nothing while engine is
 * null.
 */
package app.permissions2

import android.speech.tts.TextToSpeech
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock

object SpeechPlayer {
    val lock = ReentrantLock()
    val engineReady = lock.newCondition()

    var engine: TextToSpeech? = null

    val utteranceId: String = "25"


    fun speak(text: String, locale: Locale, queueMode: Int) {
        engine?.setLanguage(locale)

        engine?.speak(text, queueMode, null, utteranceId)
    }




}
