/*
 * Sends results back to the page by building javascript: URLs that call named page functions and
 * loading them into a WebView. Booleans become literal true or false, and strings pass through
 * jsString. With no WebView, evaluateScript records the error and drops the call.
 */
package app.webbridge2

import android.webkit.WebView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONObject

@Suppress("unused")
object JsCallbacks {
    fun evaluateScript(webView: WebView?, script: String) {
        if (webView == null) {
            FirebaseCrashlytics.getInstance().recordException(
                IllegalArgumentException("null webview in callJSMethod")
            )
            return
        }
        // Posting runs loadUrl on the view's thread, whatever thread the caller uses.
        webView.post { webView.loadUrl(script) }
    }

    private fun jsString(value: String?): String =
        JSONObject.quote(value.toString()).replace("%", "\\u0025")

    fun sendSelectedContactInfo(webView: WebView?, data: String?, status: Boolean) {
        evaluateScript(
            webView,
            "javascript: callbackSelectedContactInfo($status, ${jsString(data)})"
        )
    }

    fun sendAnyFileError(webView: WebView?, data: String?) {
        evaluateScript(webView, "javascript: onRequestAnyFileError(${jsString(data)})")
    }

    fun sendAppsflyerReferral(webView: WebView?, status: Boolean) {
        evaluateScript(webView, "javascript: callbackAppsflyerReferral($status)")
    }

    fun sendAuthenticateResult(webView: WebView?, data: String?, status: Boolean) {
        evaluateScript(
            webView,
            "javascript: callbackAuthenticateApp($status, ${jsString(data)})"
        )
    }

    /** The app-lock switch's outcome: the same page callback with the status alone. */
    fun sendAuthenticateResult(webView: WebView?, status: Boolean) {
        evaluateScript(webView, "javascript: callbackAuthenticateApp($status)")
    }

    fun sendAppInstalledStatus(webView: WebView?, status: Boolean) {
        evaluateScript(webView, "javascript: callbackAppInstalledStatus($status)")
    }

    @JvmStatic
    fun sendCameraImage(webView: WebView?, imageStr: String, status: Boolean) {
        evaluateScript(
            webView,
            "javascript: callBackInternalCamera($status, ${jsString(imageStr)})"
        )
    }

    fun sendPhoneVerificationInfo(webView: WebView?, phone: String?, status: Boolean) {
        evaluateScript(
            webView,
            "javascript: callbackPhoneVerificationInfo($status, ${jsString(phone)})"
        )
    }

    fun sendPspDialogInfo(webView: WebView?, data: String?, status: Boolean) {
        evaluateScript(
            webView,
            "javascript: callBackPSPDialogInfo($status, ${jsString(data)})"
        )
    }

    fun sendScannerResult(webView: WebView?, data: String?) {
        // The first two arguments are always true and false; only the data varies.
        evaluateScript(
            webView,
            "javascript: callBackScanner(true, false, ${jsString(data)})"
        )
    }

    fun sendSubscribePermission(webView: WebView?, status: Boolean) {
        evaluateScript(webView, "javascript: onSubscribePermissionCallback($status)")
    }
}
