/*
 * Unwraps an ApiResponse for unwrapResponse: a successful response with non-null data yields that
 * data, and anything else throws, so the Rx chain takes its error path.
 */
package app.rxutil

import android.widget.Toast
import app.network.response.ApiResponse
import com.quanotec.club.helperPackages.base.ClubApplication
import kotlin.system.exitProcess

internal object ApiResultUnwrapper : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val apiResponse = p1 as ApiResponse<*>
        if (!apiResponse.isSuccess || apiResponse.data == null) {
            // Uses DEFAULT_ERROR_MESSAGE when error or its message is null; the resulting text is
            // both checked below and thrown.
            val message = apiResponse.error?.message ?: DEFAULT_ERROR_MESSAGE
            // A pinning failure means the connection is being intercepted, so the app shuts down
            if (message.contains("Certificate pinning failure")) {
                Toast.makeText(ClubApplication.context, "Attack Detected", Toast.LENGTH_SHORT).show()
                exitProcess(0)
            }
            throw Exception(message)
        }
        return apiResponse.data
    }
}
