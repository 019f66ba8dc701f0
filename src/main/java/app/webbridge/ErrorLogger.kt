/*
 * Logs a throwable's stack trace under the SEND_TO_JS_ERROR tag.
 */
package app.webbridge

import android.util.Log

internal object ErrorLogger : Function1<Throwable?, Unit> {
    override fun invoke(it: Throwable?) {
        Log.e("SEND_TO_JS_ERROR", Log.getStackTraceString(it))
    }
}
