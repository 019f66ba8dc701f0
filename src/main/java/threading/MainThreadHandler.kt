/*
 * Wraps a Handler in a nullable static slot that stays null until something assigns instance.
 */
package threading

import android.os.Handler

/** The app's shared handler on the main thread, made once at start-up (SplashActivity). */
class MainThreadHandler(val handler: Handler) {
    companion object {
        var instance: MainThreadHandler? = null
    }
}
