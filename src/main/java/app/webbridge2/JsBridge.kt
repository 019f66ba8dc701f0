/*
 * Lets page JavaScript start native actions through one exposed method. That method parses a JSON
 * message, picks an action by its integer "key" and forwards chosen fields to a JsBridgeHandler.
 * The companion's readers turn a missing or mistyped field into null and record the exception to
 * Crashlytics. A field read with ?: return is required, and its absence drops the whole message
 * without any handler call. Optional fields reach the handler as null. A missing or unlisted key
 * does nothing.
 */
package app.webbridge2

import android.util.Log
import android.webkit.JavascriptInterface
import app.webbridge.JsBridge as WebBridge
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused", "UNUSED_PARAMETER")
class JsBridge(webBridge: WebBridge) {
    /**
     * The passed bridge is used through JsBridgeHandler, so it must implement it; every action
     * below calls this one object.
     */
    val handler: JsBridgeHandler = webBridge

    companion object {
        /**
         * All six readers work alike: org.json's get* throws JSONException when the key is absent
         * or the value cannot be coerced, and the reader returns null. An absent optional field
         * therefore still leaves a recorded exception.
         */
        private fun getBooleanOrNull(key: String, jsObj: JSONObject): Boolean? {
            return try {
                jsObj.getBoolean(key)
            } catch (e: Exception){
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }

        /**
         * getInt coerces, so 5, "5" and 5.9 all read as 5.
         */
        private fun getIntOrNull(key: String, jsObj: JSONObject): Int? {
            return try {
                jsObj.getInt(key)
            } catch (e: Exception){
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }

        private fun getJsonArrayOrNull(key: String, jsObj: JSONObject): JSONArray? {
            return try {
                jsObj.getJSONArray(key)
            } catch (e: Exception){
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }

        private fun getJsonObjectOrNull(key: String, jsObj: JSONObject): JSONObject? {
            return try {
                jsObj.getJSONObject(key)
            } catch (e: Exception){
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }

        private fun getLongOrNull(key: String, jsObj: JSONObject): Long? {
            return try {
                jsObj.getLong(key)
            } catch (e: Exception){
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }

        /**
         * getString turns a number into its text, so 12 reads as "12".
         */
        private fun getStringOrNull(key: String, jsObj: JSONObject): String? {
            return try {
                jsObj.getString(key)
            } catch (e: Exception){
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }
    }

    /**
     * Page JavaScript calls this on a WebView background thread, not the main thread, so handler
     * methods start on that thread. Malformed JSON throws from the constructor below, before any
     * action runs.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun nativeSupport(jsObjStr: String) {
        val data = JSONObject(jsObjStr)
        // A missing or non-numeric key gives null, which matches no branch.
        when (getIntOrNull(key = "key", jsObj = data)) {
            1 -> handler.closePage()
            2 -> {
                handler.openSettingsDeeplink(
                    getStringOrNull("deeplink", data) ?: return
                )
            }
            // maxSize is optional here and for keys 4, 55 and 70; the handler gets null when it is
            // absent.
            3 -> {
                handler.captureImage(
                    getLongOrNull("maxSize", data)
                )
            }
            4 -> {
                handler.pickGalleryImage(
                    getLongOrNull("maxSize", data)
                )
            }
            6 -> {
                handler.requestInAppReview()
            }
            8 -> {
                handler.openUrl(
                    getStringOrNull("url", data) ?: return
                )
            }
            // The event name is required; its parameter object is optional.
            9 -> {
                handler.onWebEvent(
                    getStringOrNull("event", data) ?: return,
                    getJsonObjectOrNull("event_params", data)
                )
            }
            12 -> {
                handler.sendHyperSdkInitStatus()
            }
            14 -> {
                handler.openAppSettings()
            }
            15 -> {
                getStringOrNull("byteArray", data)
                getStringOrNull("url", data)
                handler.startFileUpload()
            }
            16 -> {
                handler.onPageReady()
            }
            17 -> {
                handler.searchContacts(
                    getStringOrNull("contact_string", data) ?: return
                )
            }
            // All three fields are required, so any one missing cancels the share.
            18 -> {
                handler.shareScreen(
                    getStringOrNull("message", data) ?: return,
                    getStringOrNull("screenName", data) ?: return,
                    getStringOrNull("shareOn", data) ?: return,
                )
            }
            20 -> {
                handler.authenticateApp(
                    getStringOrNull("title", data),
                    getStringOrNull("description", data)
                )
            }
            21 -> {
                handler.shareText(
                    getStringOrNull("message", data)
                )
            }
            // Only the intent string is required; feature_name may be null.
            22 -> {
                handler.launchUpiIntent(
                    getStringOrNull("upi_intent", data) ?: return,
                    getStringOrNull("feature_name", data)
                )
            }
            23 -> {
                handler.requestPhoneStatePermission()
            }
            24 -> {
                handler.openDeeplink(
                    getStringOrNull("deeplink", data) ?: return
                )
            }
            25 -> {
                handler.openContactPicker()
            }
            28 -> {
                getStringOrNull("channel", data)
                getStringOrNull("message", data)
                getBooleanOrNull("link_only", data)
            }
            // url is read first, so if it is absent, type and fileName are never read; all three
            // are required.
            29 -> {
                val url = getStringOrNull("url", data) ?: return
                getStringOrNull("shareOn", data)
                val type = getStringOrNull("type", data) ?: return
                val fileName = getStringOrNull("fileName", data) ?: return
                handler.downloadFile(url, type, fileName)
            }
            30 -> {
                handler.setSubscribeBack(
                    getBooleanOrNull("subscribeBack", data)
                )
            }
            33 -> {
                handler.startOtpAutoRead(
                    getLongOrNull("lapseTime", data)
                )
            }
            35 -> {
                handler.sendSilentRefresh()
            }
            36 -> {
                handler.onDataReceived(
                    getJsonObjectOrNull("data", data) ?: return
                )
            }
            37 -> {
                handler.requestPermissions(
                    getJsonArrayOrNull("permissions", data) ?: return
                )
            }
            38 -> {
                val channel = getStringOrNull("channel", data)
                val message = getStringOrNull("message", data)
                // Arguments are read left to right, so link_only, channel and message are read,
                // and their failures recorded, before a missing referral_code aborts.
                handler.shareReferral(
                    getBooleanOrNull("link_only", data),
                    channel,
                    message,
                    getStringOrNull("referral_code", data) ?: return
                )
            }
            41 -> {
                handler.sendSms(
                    getStringOrNull("contactNumber", data) ?: return,
                    getStringOrNull("message", data) ?: return
                )
            }
            42 -> {
                handler.shareToApp(
                    getStringOrNull("url", data),
                    getStringOrNull("text", data),
                    getStringOrNull("packageName", data)
                )
            }
            43 -> {
                getLongOrNull("maxSize", data)
                handler.openFilePicker()
            }
            44 -> {
                val url = getStringOrNull("url", data) ?: return
                getStringOrNull("text", data)
                handler.sendDeepLink(url)
            }
            45 -> {
                // setRetry runs only when is_retry is present, since it takes a non-null Boolean.
                getBooleanOrNull("is_retry", data)?.let {
                    handler.setRetry(it)
                }
            }
            46 -> {
                handler.pickImage()
            }
            47 -> {
                handler.verifyPhone(getStringOrNull("mobile", data))
            }
            48 -> {
                handler.showMap(
                    getStringOrNull("latitude", data),
                    getStringOrNull("longitude", data),
                    getStringOrNull("label", data),
                    getStringOrNull("zoom", data),
                    getStringOrNull("address", data)
                )
            }
            49 -> {
                handler.openScannerForType(getIntOrNull("type", data))
            }
            50 -> {
                handler.requestStorage()
            }
            51 -> {
                handler.refreshView()
            }
            52 -> {
                handler.requestContactPermissions(
                    getJsonArrayOrNull("permissions", data) ?: return
                )
            }
            53 -> {
                handler.checkPermissions(
                    getJsonArrayOrNull("permissions", data) ?: return
                )
            }
            54 -> {
                handler.requestLocationPermission()
            }
            55 -> {
                // Without cameraType the camera is not opened; maxSize may still be null.
                getIntOrNull("cameraType", data)?.let {
                    handler.openCamera(it, getLongOrNull("maxSize", data))
                }
            }
            56 -> {
                handler.fetchPspApps(getJsonArrayOrNull("data", data))
            }
            62 -> {
                // Both fields are needed; the return inside let leaves nativeSupport entirely when
                // heading is missing.
                getBooleanOrNull("shouldHeaderVisible", data)?.let {
                    handler.setHeader(
                        getStringOrNull("heading", data) ?: return,
                        it
                    )
                }
            }
            63 -> {
                handler.logout()
            }
            68 -> {
                handler.loadContacts()
            }
            69 -> {
                handler.resetPayment()
            }
            70 -> {
                handler.pickFile(
                    getLongOrNull("maxSize", data)
                )
            }
            101 -> {
                handler.initHyperSdk(
                    getJsonObjectOrNull("payload", data) ?: return
                )
            }
            102 -> {
                // payload is read first, so a missing payload aborts before deeplink is read;
                // deeplink itself may be null.
                val payload = getJsonObjectOrNull("payload", data) ?: return
                handler.processHyperSdk(
                    getStringOrNull("deeplink", data),
                    payload
                )
            }
            103 -> {
                handler.clearSession()
            }
            104 -> {
                handler.terminateHyperSdk()
            }
            242 -> {
                // The version is forwarded even when absent, as null.
                val version = getStringOrNull("js_bundle_version_string", data)
                Log.d("JsBundle", "js_bundle_version_string : $version")
                handler.onBundleVersion(
                    version
                )
            }
            243 -> {
                getBooleanOrNull("isAppInstall", data).let {
                    // An empty androidPackageName is treated like a missing one and skips the
                    // call.
                    getStringOrNull("androidPackageName", data)?.ifEmpty { null }?.let { pkg ->
                        handler.checkAppInstalled(pkg, it)
                    }
                }
            }
            244 -> {
                handler.setAppLock(
                    getBooleanOrNull("isAppLock", data),
                )
            }
            404 -> {
                handler.onPageNotFound()
            }
        }
    }
}
