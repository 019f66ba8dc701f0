/*
 * Handles engine initialization by speaking the stored text appended to the queue on success, or
 * clearing the shared engine on failure.
 */
package app.permissions2

import android.speech.tts.TextToSpeech
import java.util.Locale
import kotlin.concurrent.withLock

class TtsInitListener(
    private val text: String,
    private val locale: Locale
) : TextToSpeech.OnInitListener {

    private val queueMode: Int = TextToSpeech.QUEUE_ADD

    override fun onInit(status: Int) {

        if (status == TextToSpeech.SUCCESS) {

            SpeechPlayer.speak(text, locale, queueMode)

        } else {

            SpeechPlayer.engine = null
        }

        // notify waiting threads
        SpeechPlayer.lock.withLock {

            // This wakes every waiting thread in both cases, and signalAll is only allowed while
            // the lock is held.
            SpeechPlayer.engineReady.signalAll()

        }
    }
}
