/*
 * Encodes a numeric key as JSON with a string value, truncating first, so 5.7 becomes {"key":"5"}.
 */
package app.webbridge

import org.json.JSONObject

object KeyJsonEncoder : (Any?) -> String {
    override fun invoke(key: Any?): String {
        val keyInt = (key as Number).toInt()
        return JSONObject(hashMapOf<String, String>().apply { put("key", "$keyInt") }).toString()
    }
}
