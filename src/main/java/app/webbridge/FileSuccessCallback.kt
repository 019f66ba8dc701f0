package app.webbridge

import app.webbridge2.JsCallbacks
import org.json.JSONObject

/** Pushes the base64 file content and its name to the page. */
internal class FileSuccessCallback(private val owner: JsBridge, private val base64: String, private val name: String) : Runnable {
    override fun run() {
        // The name is quoted because it may hold any character; base64 characters include no quote
        // marks.
        JsCallbacks.evaluateScript(owner.getWebView(), "javascript: callbackFileSuccess('$base64', ${JSONObject.quote(name)})")
    }
}
