/*
 * Unwraps a Retrofit Response for unwrapRetrofitResponse: only status 200 with a non-null body
 * passes and returns that body; any other code, such as 201 or 404, throws DEFAULT_ERROR_MESSAGE.
 */
package app.rxutil

import android.widget.Toast
import com.quanotec.club.helperPackages.base.ClubApplication
import retrofit2.Response
import kotlin.system.exitProcess

internal object RetrofitResponseUnwrapper : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val response = p1 as Response<*>
        if (response.code() != 200 || response.body() == null) {
            if (DEFAULT_ERROR_MESSAGE.contains("Certificate pinning failure")) {
                Toast.makeText(ClubApplication.context, "Attack Detected", Toast.LENGTH_SHORT).show()
                exitProcess(0)
            }
            throw Exception(DEFAULT_ERROR_MESSAGE)
        }
        return response.body()
    }
}
