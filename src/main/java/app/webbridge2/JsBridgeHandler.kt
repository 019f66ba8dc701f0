/*
 * Lists the native actions the page bridge can request, each with an empty default body. An
 * implementer overrides only the actions it supports, and the rest silently ignore messages from
 * JsBridge.nativeSupport. Many parameters are typed looser than what the bridge sends. Messages
 * missing required fields are dropped before dispatch, so several nullable parameters never get
 * null from the bridge.
 */
package app.webbridge2

import app.annotations.JsBridgeMethod
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("UNUSED_PARAMETER", "unused")
interface JsBridgeHandler {
    @JsBridgeMethod
    fun logout() { }

    @JsBridgeMethod
    fun requestLocationPermission() { }

    @JsBridgeMethod
    fun clearSession() { }

    /**
     * The bridge never passes null here, since a message without payload is dropped.
     */
    @JsBridgeMethod
    fun initHyperSdk(payload: JSONObject?) { }

    /**
     * deeplink may be null; payload is always present.
     */
    @JsBridgeMethod
    fun processHyperSdk(deeplink: String?, payload: JSONObject) { }

    @JsBridgeMethod
    fun terminateHyperSdk() { }

    @JsBridgeMethod
    fun openFilePicker() { }

    @JsBridgeMethod
    fun requestPhoneStatePermission() { }

    @JsBridgeMethod
    fun refreshView() { }

    @JsBridgeMethod
    fun requestInAppReview() { }

    @JsBridgeMethod
    fun onDataReceived(data: JSONObject?) { }

    @JsBridgeMethod
    fun onBundleVersion(version: String?) { }

    @JsBridgeMethod
    fun onPageReady() { }

    /**
     * From the bridge this gets a non-null string, as do openUrl, openSettingsDeeplink,
     * searchContacts and sendSms.
     */
    @JsBridgeMethod
    fun openDeeplink(deeplink: String?) { }

    @JsBridgeMethod
    fun openContactPicker() { }

    @JsBridgeMethod
    fun sendDeepLink(deeplink: String?) { }

    @JsBridgeMethod
    fun loadContacts() { }

    @JsBridgeMethod
    fun sendSms(contactNumber: String?, message: String?) { }

    @JsBridgeMethod
    fun startFileUpload() { }

    @JsBridgeMethod
    fun searchContacts(contact: String?) { }

    @JsBridgeMethod
    fun closePage() { }

    /**
     * From the bridge referralCode is always non-null; linkOnly, channel and message may be null.
     */
    @JsBridgeMethod
    fun shareReferral(
        linkOnly: Boolean?,
        channel: String?,
        message: String?,
        referralCode: String?
    ) { }

    @JsBridgeMethod
    fun shareToApp(
        url: String?,
        text: String?,
        packageName: String?
    ) { }

    /**
     * The bridge calls this only when all three values are present.
     */
    @JsBridgeMethod
    fun downloadFile(
        url: String?,
        type: String?,
        fileName: String?
    ) { }

    /**
     * cameraType is always present; maxSize may be null.
     */
    @JsBridgeMethod
    fun openCamera(cameraType: Int, maxSize: Long?) { }

    @JsBridgeMethod
    fun pickImage() { }

    @JsBridgeMethod
    fun sendSilentRefresh() { }

    @JsBridgeMethod
    fun showMap(
        latitude: String?,
        longitude: String?,
        label: String?,
        zoom: String?,
        address: String?
    ) { }

    @JsBridgeMethod
    fun requestStorage() { }

    /**
     * Called with a non-null array, as are requestPermissions and checkPermissions.
     */
    @JsBridgeMethod
    @Throws(JSONException::class)
    fun requestContactPermissions(permissions: JSONArray) { }

    @JsBridgeMethod
    fun sendHyperSdkInitStatus() { }

    @JsBridgeMethod
    fun openUrl(url: String?) { }

    @JsBridgeMethod
    fun setSubscribeBack(subscribeBack: Boolean?) { }

    @JsBridgeMethod
    fun openAppSettings() { }

    /**
     * The bridge requires upiIntent, hence its non-null type.
     */
    @JsBridgeMethod
    fun launchUpiIntent(upiIntent: String, featureName: String?) { }

    @JsBridgeMethod
    fun openScannerForType(type: Int?) { }

    @JsBridgeMethod
    fun verifyPhone(mobile: String?) { }

    @JsBridgeMethod
    fun shareText(message: String?) { }

    @JsBridgeMethod
    fun requestPermissions(permissions: JSONArray) { }

    @JsBridgeMethod
    fun openSettingsDeeplink(deeplink: String?) { }

    @JsBridgeMethod
    fun checkPermissions(permissions: JSONArray) { }

    @JsBridgeMethod
    fun authenticateApp(title: String?, description: String?) { }

    /**
     * The bridge never passes a null event; params may be null.
     */
    @JsBridgeMethod
    fun onWebEvent(event: String?, params: JSONObject?) { }

    @JsBridgeMethod
    fun shareScreen(message: String?, screenName: String?, shareOn: String?) { }

    @JsBridgeMethod
    @Throws(JSONException::class)
    fun fetchPspApps(data: JSONArray?) { }

    @JsBridgeMethod
    fun resetPayment() { }

    @JsBridgeMethod
    fun captureImage(maxSize: Long?) { }

    @JsBridgeMethod
    fun setAppLock(isAppLock: Boolean?) { }

    /**
     * Called only when is_retry was present in the message.
     */
    @JsBridgeMethod
    fun setRetry(retry: Boolean) { }

    @JsBridgeMethod
    fun startOtpAutoRead(lapseTime: Long?) { }

    /**
     * bytes receives the message's maxSize, as it does for pickGalleryImage.
     */
    @JsBridgeMethod
    fun pickFile(bytes: Long?) { }

    @JsBridgeMethod
    fun pickGalleryImage(bytes: Long?) { }

    /**
     * packageName receives androidPackageName, which the bridge guarantees is non-empty.
     * isAppInstall may be null.
     */
    @JsBridgeMethod
    fun checkAppInstalled(packageName: String?, isAppInstall: Boolean?) { }

    /**
     * visible receives the message's shouldHeaderVisible value, and heading is always
     * present.
     */
    @JsBridgeMethod
    fun setHeader(heading: String, visible: Boolean) { }

    @JsBridgeMethod
    fun onPageNotFound() { }
}
