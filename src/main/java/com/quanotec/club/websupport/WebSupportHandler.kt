/*
 * Connects a web page running in a WebView to native Android features: each overridden
 * WebSupportInterface method does some native work and reports back by running a named JavaScript
 * callback in the page through callJSMethod. The work covers permissions, sharing, camera and
 * gallery, scanning, contacts, OTP reading, device authentication and UPI payments. The activity
 * and WebView are held weakly, and every Rx subscription goes into one CompositeDisposable that is
 * disposed when the host lifecycle reaches ON_DESTROY. Methods that start another activity only
 * launch it; the host must pass every activity result to handleActivityResult, which matches the
 * request codes used here and sends the JavaScript result. Fields such as maxSize,
 * pendingPermissions, permissionRequested, subscribeBack and otpReader carry state from one call
 * to a later callback.
 */
package com.quanotec.club.websupport

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.telephony.SubscriptionManager
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import club.app.main.common.base.BaseActivity
import club.app.main.common.config.RemoteConfig
import club.app.main.common.loader.LoaderHost
import club.app.main.common.network.ApiClient
import club.app.main.common.otp.model.OtpResult
import club.app.main.common.platform.deeplink.DeeplinkNavigator
import club.app.main.common.platform.device.DeviceInfo
import app.prefs.AppPreferences as PreferenceStore
import club.app.main.common.referral.ReferralLinkGenerator
import club.app.main.common.review.InAppReviewManager
import club.app.main.common.review.listener.ReviewListener
import club.app.main.common.scanner.QrCaptureActivity
import club.app.main.common.scanner.ScanFilter
import club.app.main.common.screens.ContactPickerActivity
import club.app.main.common.screens.HomeRefreshFlow
import club.app.main.common.share.manager.ShareManager
import club.app.main.common.share.model.ShareData
import club.app.main.common.share.types.ShareApp
import club.app.main.common.share.types.ShareType
import club.app.main.common.utils.AppSignatureHelper
import club.app.main.common.utils.AppUtils
import club.app.main.common.utils.FileUtils
import club.app.main.common.utils.PackageUtils
import club.app.main.common.utils.PermissionManager
import club.app.main.common.utils.SimInfoUtils
import club.app.main.common.utils.UpiParamUtils
import club.app.main.common.utils.ValidationUtils
import club.app.main.common.utils.isValidString
import club.app.main.common.utils.toStringList
import club.app.main.ui.web.BpWebChromeClient
import club.app.main.web.PermissionDialog
import club.app.main.web.bridge.WebSupportInterface
import club.app.main.web.payment.psp.PspPickerDialog

import com.appsflyer.share.ShareInviteHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator
import com.quanotec.club.R
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.appUseCases.webview.WebViewActivity
import com.quanotec.club.helperPackages.base.ClubApplication
import com.quanotec.club.helperPackages.camera.CameraActivity
import com.quanotec.club.helperPackages.contact.BpContactProvider
import com.quanotec.club.helperPackages.readotp.reader.OtpReader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Top web supports are handled here.
 */
class WebSupportHandler(
    activity: BaseActivity,
    webView: WebView,
    bpWebChromeClient: BpWebChromeClient?,
    webSupportData: WebSupportData?
) : WebSupportInterface, LifecycleObserver {

    /**
     * Page context given by the host: sendAppInfo adds routingKey to the app info map as
     * routing_key, and requestLocationPermission sends wId back to the page.
     */
    data class WebSupportData(val routingKey: String?, val wRoute: String?, val wId: String?)

    /**
     * When true, handleBackPressed passes the back press to the page instead of finishing the
     * activity; only setSubscribeBack changes it.
     */
    private var subscribeBack: Boolean = false
    /**
     * Size limit taken from the most recent camera or image request; a null argument is stored as
     * 0. openCamera, openImageSourceChooser and requestStorageAndCamera pass it to
     * CameraActivity.launch, so a second request replaces the value from the first.
     */
    private var maxSize: Long = 0
    /**
     * Absolute path of the last picked or captured file, or null when that path does not exist on
     * disk; handleActivityResult writes it before it decodes the image.
     */
    private var filePath: String? = null
    /**
     * Set by requestPermissions before the dialog can be shown; the dialog's click listeners check
     * it to choose between asking for pendingPermissions and simply reporting or dismissing.
     */
    private var permissionRequested = false
    /**
     * The running OTP reader, or null when none is active; startOtpAutoRead starts a reader only
     * while this is null, and the result listener or the timeout releases it and sets it back to
     * null.
     */
    private var otpReader: OtpReader? = null
    /**
     * Needed for the file chooser: handleActivityResult gives its filePathCallback the selected
     * files for request code 12122.
     */
    val chromeClient: BpWebChromeClient? = bpWebChromeClient
    var webSupportData: WebSupportData? = webSupportData

    /**
     * Weak references, so a pending callback does not keep a destroyed activity or WebView in
     * memory; every use reads them again through getActivity or getWebView and must allow for
     * null.
     */
    private val activityRef: WeakReference<BaseActivity> = WeakReference(activity)
    private val webViewRef: WeakReference<WebView> = WeakReference(webView)
    /**
     * Holds every subscription made here so that onDestroy can stop them all together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Android permission names from the last requestPermissions call; the dialog's allow button
     * requests these and its close button checks them.
     */
    private var pendingPermissions = arrayOf<String>()
    /**
     * Kept from the last initiateUpiPayment call; featureName becomes "N/A" when no usable name
     * was given.
     */
    private var upiIntent = ""
    private var selectedPspPackage = ""
    private var featureName = ""

    /**
     * Created on first use, so a handler that never shares, checks permissions, shows the dialog
     * or reads contacts never builds these helpers.
     */
    val shareManager: ShareManager by lazy { ShareManager(activity) }
    val permissionManager: PermissionManager by lazy { PermissionManager(activity) }
    private val permissionDialog: PermissionDialog by lazy { PermissionDialog(activity) }
    private val contactProvider: BpContactProvider by lazy { BpContactProvider(activity) }

    /**
     * The activity doubles as the loader host; showHostLoader and hideHostLoader drive it.
     */
    private var loaderHost: LoaderHost? = activity

    /**
     * Registering here is what makes onDestroy run when the host is destroyed; without it the
     * subscriptions would outlive the activity.
     */
    init {
        // Bind to provided activity lifecycle
        activity.lifecycle.addObserver(this)
    }

    fun getActivity(): BaseActivity? = activityRef.get()

    fun getWebView(): WebView? = webViewRef.get()

    /**
     * After dispose, a CompositeDisposable also disposes anything added to it later, so Rx work
     * started after destroy is cancelled at once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }

    override fun getScreenInfo(data: JSONObject) {
    }

    /**
     * A retry shows the same host loader as a first load.
     */
    override fun showLoading(is_retry: Boolean) {
        showHostLoader()
    }

    override fun dismissLoading() {
        hideHostLoader()
    }

    override fun onPageLoaded() {
    }

    override fun onPageIdle() {
    }

    /**
     * runOnUiThread lets this be called from a background runnable, as shareFileToApp and sharePdf
     * do; if the activity is gone nothing happens.
     */
    fun hideHostLoader() {
        getActivity()?.runOnUiThread {
            loaderHost?.hideLoader()
        }
    }

    fun showHostLoader() {
        getActivity()?.runOnUiThread {
            loaderHost?.showLoader()
        }
    }

    /**
     * The Observable never emits; its subscribe body just runs the runnable, and subscribeOn moves
     * that onto an Rx computation thread. Adding the subscription to disposables ties it to the
     * activity's lifetime. Anything the runnable touches in the UI must go through runOnUiThread
     * or callJSMethod.
     */
    fun runInBackground(run: Runnable) {
        val observable = Observable.create<Any> { _ -> run.run() }
        val background = observable.subscribeOn(Schedulers.computation())
        disposables.add(background.subscribe())
    }

    /**
     * Asks ReferralLinkGenerator for an invite link for the given provider. The success lambda
     * either returns the link to the page or shares it, and the error lambda and the outer catch
     * both report callbackAppsflyerReferral(false).
     */
    override fun shareReferralLink(
        providerName: String?,
        shareMessage: String?,
        requestFromRoot: Boolean?
    ) {
        try {
            if (getActivity() == null) return
            ReferralLinkGenerator.generate(getActivity()!!,
                providerName ?: "",
                { url: String ->
                    Log.d("Invite Link", url)
                    // A request from the root page only wants the link, so it is escaped and
                    // handed to callbackAppsflyerReferralLink and nothing is shared.
                    if (requestFromRoot == true) {
                        getWebView().callJSMethod(
                            "javascript: callbackAppsflyerReferralLink('${url.escapeForJs()}')"
                        )
                    } else {
                        val isShared: Boolean
                        // For WhatsApp, a failed getPackageInfo lookup of the com.whatsapp package
                        // counts as not installed, and the user sees a toast. The share below then
                        // goes ahead either way, with no target app set on ShareData.
                        if ((providerName ?: "") == "whatsapp") {
                            val context: Context = getActivity()!!
                            var isInstalled = false
                            try {
                                context.packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                                isInstalled = true
                            } catch (ex: Exception) {
                                // WhatsApp is not installed
                            }
                            if (!isInstalled) {
                                getActivity()?.runOnUiThread {
                                    Toast.makeText(
                                        ClubApplication.context,
                                        ClubApplication.context.getString(R.string.whatsapp_not_installed),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            // The message and the link are joined by a space; with a null message
                            // the text is " " plus the link.
                            isShared = shareManager.share(
                                ShareData().apply {
                                    type = ShareType.Text
                                    text = "${shareMessage ?: ""} $url"
                                })
                        } else {
                            // Any other provider shares through the general share path,
                            // ShareApp.Other.
                            isShared = shareManager.share(
                                ShareData().apply {
                                    type = ShareType.Text
                                    text = "${shareMessage ?: ""} $url"
                                    app = ShareApp.Other
                                })
                        }
                        // Reports whether shareManager started the share, then records the invite
                        // for attribution under the provider name, or an empty string when none
                        // was given.
                        getWebView().callJSMethod(
                            "javascript: callbackAppsflyerReferral($isShared)"
                        )
                        ShareInviteHelper.trackInvite(getActivity(), providerName ?: "", null)
                    }
                    // The generator's callbacks return Unit, so each lambda ends with it.
                    Unit
                }) { _: String ->
                getWebView().callJSMethod(
                    "javascript: callbackAppsflyerReferral(false)"
                )
                Unit
            }
        } catch (ex: Exception) {
            // Covers exceptions thrown before or while the generator is called; the page still
            // gets a failure callback.
            ex.printStackTrace()
            getWebView().callJSMethod(
                "javascript: callbackAppsflyerReferral(false)"
            )
        }
    }

    /**
     * Reloads whichever host is showing: a WebViewActivity reloads its page, and a HomeActivity
     * runs HomeRefreshFlow with itself passed in each of its roles. Other activity types are
     * ignored.
     */
    override fun refreshActivity() {
        if (getActivity() is WebViewActivity) {
            (getActivity() as WebViewActivity).refreshPage()
        }
        if (getActivity() is HomeActivity) {
            val activity = getActivity() as HomeActivity
            HomeRefreshFlow(
                activity,
                activity,
                activity.permissionManager,
                activity.supportFragmentManager,
                activity
            ).start()
        }
    }

    /**
     * Shares an image only after the storage permission result arrives. The source is picked in
     * this order: shareText that starts with "http" is downloaded as an image URL, otherwise
     * shareOn is decoded as Base64 image bytes, otherwise the page gets a failure callback.
     */
    override fun shareImage(shareOn: String?, shareText: String?) {
        if (getActivity() == null) return
        disposables.add(permissionManager
            .requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 1891, false)
            .subscribe { result ->
                if (!result.granted) {
                    // A denied permission triggers both the general permission failure callback
                    // and a share failure callback.
                    callPermissionFailure()
                    getWebView().callJSMethod(
                        "javascript: callBackShare(true, false, 'FAILURE')"
                    )
                } else if (shareText != null && shareText.startsWith("http")) {
                    val activity = getActivity()!!
                    // Glide loads the remote image as a Bitmap, using its disk cache for both
                    // original and transformed data, and delivers it to the CustomTarget below.
                    Glide.with(activity).asBitmap()
                        .load(shareText)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                var uri: Uri? = null
                                try {
                                    // Each share writes a new file in the app's external Pictures
                                    // directory, named by the current time in milliseconds, for
                                    // example temp_share1700000000000.png.
                                    val file = File(
                                        activity
                                            .getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                        "temp_share${System.currentTimeMillis()}.png"
                                    )
                                    val outStream = FileOutputStream(file)
                                    // PNG is lossless, so the quality value 90 is ignored by
                                    // Bitmap.compress.
                                    resource.compress(
                                        Bitmap.CompressFormat.PNG,
                                        90,
                                        outStream
                                    )
                                    try {
                                        outStream.close()
                                    } catch (ex: IOException) {
                                        ex.printStackTrace()
                                    }
                                    // FileProvider turns the private file into a content URI that
                                    // other apps can read; the authority must match the provider
                                    // declared by the app.
                                    uri = FileProvider.getUriForFile(
                                        activity,
                                        "com.quanotec.club.fileprovider", file
                                    )
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }
                                // When writing the file failed, uri is still null here and the
                                // share goes ahead without an image.
                                shareImageUri(uri, "Sharing data")
                            }
                        })
                } else if (shareOn != null) {
                    try {
                        // Base64.decode throws IllegalArgumentException on bad input, and
                        // decodeByteArray returns null for bytes it cannot read, which makes
                        // compress throw; both land in the catch below and send the failure
                        // callback.
                        val decodedString = Base64.decode(shareOn, Base64.DEFAULT)
                        val bitmap = BitmapFactory
                            .decodeByteArray(decodedString, 0, decodedString.size)
                        val activity = getActivity()!!
                        var uri: Uri? = null
                        try {
                            val file = File(
                                activity
                                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                "temp_share${System.currentTimeMillis()}.png"
                            )
                            val outStream = FileOutputStream(file)
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream)

                            try {
                                outStream.close()
                            } catch (ex: IOException) {
                                ex.printStackTrace()
                            }
                            uri = FileProvider.getUriForFile(
                                activity,
                                "com.quanotec.club.fileprovider", file
                            )
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                        // Success is reported from inside shareImageUri; the outer catch below
                        // only reports failure.
                        shareImageUri(uri, "Sharing data")
                    } catch (e: Exception) {
                        getWebView().callJSMethod(
                            "javascript: callBackShare(true, false, 'FAILURE')"
                        )
                    }
                } else {
                    // Reached when neither a URL nor Base64 data was given.
                    getWebView().callJSMethod(
                        "javascript: callBackShare(true, false, 'FAILURE')"
                    )
                }
            })
    }

    /**
     * A URL means sharing the file it points to, downloaded first; the literal string "null"
     * counts as no URL. Without a URL, non-empty text is shared to WhatsApp on the UI thread and
     * the result goes to the WhatsApp callbacks.
     */
    override fun shareToWhatsApp(url: String?, text: String?) {
        if (url != null && url != "null" && url.isNotEmpty()) {
            shareFileToApp(url, text ?: "", true)
        } else if (text.isValidString()) {
            getActivity()?.runOnUiThread {
                val isShared = shareManager.share(
                    ShareData().apply {
                        type = ShareType.Text
                        this.text = text!!
                        app = ShareApp.WhatsApp
                    })
                if (isShared) {
                    getWebView().callJSMethod(
                        "javascript: callbackWhatsAppShareSuccess()"
                    )
                } else {
                    getWebView().callJSMethod(
                        "javascript: callbackWhatsAppShareFailed('Whatsapp share failed. Something went wrong.')"
                    )
                }
            }
        } else {
            getActivity()?.runOnUiThread {
                getWebView().callJSMethod("javascript: callbackWhatsAppShareFailed('Invalid url')")
            }
        }
    }

    /**
     * Both title and description must be non-null to be used; if either is missing, both default
     * texts are shown.
     */
    override fun authenticateApp(title: String?, description: String?) {
        if (getActivity() == null) return
        if (title != null && description != null) {
            showDeviceCredential(title, description)
        } else {
            showDeviceCredential(
                "Confirm your screen lock Pin/ Pattern/ Password",
                "Enter your device pin to continue"
            )
        }
    }

    /**
     * Starts the system screen-lock confirmation. The result comes back with request code 1895
     * through handleActivityResult, which sends callbackAuthenticateApp.
     * createConfirmDeviceCredentialIntent returns null when no secure lock is set, so
     * startActivityForResult throws, the catch reports failure and a toast asks the user to set a
     * lock.
     */
    fun showDeviceCredential(title: String, description: String) {
        val activity = getActivity()!!
        val keyguardManager = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(title, description)
        try {
            getActivity()!!.startActivityForResult(intent, 1895)
        } catch (e: Exception) {
            getWebView().callJSMethod("javascript: callbackAuthenticateApp(false, 'failure')")
            Toast.makeText(getActivity()!!, "Please set your screen lock.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Same as the WhatsApp path but with ShareApp.Other; an empty URL or the literal "null" is
     * rejected right away. Only exceptions thrown before the asynchronous work starts reach the
     * catch.
     */
    override fun shareToOtherApps(url: String, text: String?) {
        try {
            if (url != "null" && url.isNotEmpty()) {
                shareFileToApp(url, text ?: "", false)
            } else {
                getActivity()?.runOnUiThread {
                    getWebView().callJSMethod("javascript: callbackOtherAppShareFailed('Invalid url')")
                }
            }
        } catch (ex: Exception) {
            val activity = getActivity()
            if (activity != null) {
                getWebView().callJSMethod("javascript: callbackOtherAppShareFailed('${activity.getString(R.string.something_went_wrong)}')")
            }
        }
    }

    /**
     * Sends plain text through shareImageUri with no URI; a null message is ignored and produces
     * no callback.
     */
    override fun shareText(message: String?) {
        if (message != null) {
            shareImageUri(null, message)
        }
    }

    /**
     * Sends a share with type Image and the message as both caption and text. Only a started share
     * is reported, as callBackShare(true, false, 'Success'); when shareManager returns false, the
     * page gets no callback.
     */
    fun shareImageUri(uri: Uri?, message: String) {
        val status = shareManager.share(
            ShareData().apply {
                this.uri = uri
                caption = message
                text = message
                app = ShareApp.Other
                type = ShareType.Image
            })
        if (status) {
            getWebView().callJSMethod(
                "javascript: callBackShare(true, false, 'Success')"
            )
        }
    }

    /**
     * Shared by shareToWhatsApp and shareToOtherApps. After the storage permission is granted it
     * shows the loader, downloads the file on a background thread, shares it as an image and
     * reports through the WhatsApp or the other-apps callbacks depending on isForWhatsApp.
     */
    fun shareFileToApp(image: String, data: String, isForWhatsApp: Boolean) {
        if (getActivity() == null) {
            return
        }
        disposables.add(permissionManager
            .requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 6135, false)
            .subscribe { result ->
                if (result.granted) {
                    showHostLoader()
                    // downloadFile makes a blocking network call, so it has to run here and not on
                    // the main thread; the loader stays up until the download returns.
                    runInBackground(Runnable {
                        val uri = downloadFile(image)
                        hideHostLoader()
                        // A failed download leaves uri null, and the && then skips the share and
                        // counts it as not shared.
                        val isShared = uri != null && shareManager.share(
                            ShareData().apply {
                                this.uri = uri
                                text = data
                                caption = data
                                app = if (isForWhatsApp) ShareApp.WhatsApp else ShareApp.Other
                                type = ShareType.Image
                            })
                        // Without an activity the error text is empty.
                        val error = getActivity()?.getString(R.string.something_went_wrong) ?: ""
                        if (isForWhatsApp) {
                            getWebView().callJSMethod(
                                if (isShared) "javascript: callbackWhatsAppShareSuccess()"
                                else "javascript: callbackWhatsAppShareFailed('$error')"
                            )
                        } else {
                            getWebView().callJSMethod(
                                if (isShared) "javascript: callbackOtherAppShareSuccess()"
                                else "javascript: callbackOtherAppShareFailed('$error')"
                            )
                        }
                    })
                } else if (isForWhatsApp) {
                    // The denial message comes from string resources and goes to the callback
                    // family of the requesting path.
                    val error = getActivity()!!.getString(R.string.no_permission)
                    getWebView().callJSMethod("javascript: callbackWhatsAppShareFailed('$error')")
                } else {
                    val error = getActivity()!!.getString(R.string.no_permission)
                    getWebView().callJSMethod("javascript: callbackOtherAppShareFailed('$error')")
                }
            })
    }

    private fun downloadFile(url: String): Uri? {
        var uri: Uri? = null
        try {
            val body: ResponseBody? = ApiClient.downloadApi.downloadFile(url).execute().body()
            if (body != null) {
                val extensionName = FileUtils.getExtension(url)
                // The extension is lowercased, so "PDF" and "pdf" follow the same branch.
                if (extensionName?.lowercase(Locale.getDefault()) == "pdf") {
                    val lastPathSegment = Uri.parse(url).lastPathSegment ?: ""
                    uri = if (lastPathSegment != "null" && lastPathSegment.isNotEmpty()) {
                        FileUtils.saveResponseBody(body, extensionName, lastPathSegment)
                    } else {
                        FileUtils.saveResponseBody(body, extensionName, null)
                    }
                } else {
                    uri = FileUtils.saveResponseBody(body, extensionName!!, null)
                }
            }
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return uri
    }

    /**
     * Sends the local broadcast action silent_refresh; only receivers registered with
     * LocalBroadcastManager in this process get it.
     */
    override fun sendSilentRefresh() {
        LocalBroadcastManager.getInstance(ClubApplication.context).sendBroadcast(Intent("silent_refresh"))
    }

    /**
     * Answers callbackPhoneVerificationInfo with a JSON string. Granted phone-state permission
     * plus an active subscription list gives SIM info; granted without subscriptions gives {}
     * because data stays empty; denied gives only install_id and device_id. Any exception sends
     * false with an empty string.
     */
    override fun fetchPhoneVerificationInfo() {
        val data = HashMap<String, Any?>()
        disposables.add(
            permissionManager
                .requestPermission("android.permission.READ_PHONE_STATE", 1001, false)
                .subscribe { result ->
                    if (result.granted) {
                        try {
                            val context = ClubApplication.context
                            // Before API 23 the SIM lookup is skipped, so those devices always
                            // take the empty-object branch.
                            val hasSubscriptions = if (Build.VERSION.SDK_INT >= 23) {
                                SubscriptionManager.from(context).activeSubscriptionInfoList != null
                            } else {
                                false
                            }
                            if (hasSubscriptions) {
                                // SimInfoUtils.getSimInfo returns a string that is parsed into a
                                // JSONObject; if it is not valid JSON, the error handler sends
                                // false.
                                Observable.just(SimInfoUtils.getSimInfo(ClubApplication.context))
                                    .map { s ->
                                        JSONObject(s)
                                    }.subscribe({ hashMap ->
                                        getWebView().callJSMethod(
                                            "javascript: callbackPhoneVerificationInfo(true, '${hashMap.toString().escapeForJs()}')"
                                        )
                                    }, {
                                        getWebView().callJSMethod(
                                            "javascript: callbackPhoneVerificationInfo(false, '')"
                                        )
                                    })
                            } else {
                                val subscriberInfo = JSONObject(data)
                                getWebView().callJSMethod(
                                    "javascript: callbackPhoneVerificationInfo(true, '${subscriberInfo.toString().escapeForJs()}')"
                                )
                            }
                        } catch (ex: Exception) {
                            getWebView().callJSMethod(
                                "javascript: callbackPhoneVerificationInfo(false, '')"
                            )
                        }
                    } else {
                        try {
                            val deviceData = HashMap<String, Any?>()
                            deviceData["install_id"] = DeviceInfo.installId
                            deviceData["device_id"] = DeviceInfo.deviceId
                            val subscriberInfo = JSONObject(deviceData)
                            getWebView().callJSMethod(
                                "javascript: callbackPhoneVerificationInfo(true, '${subscriberInfo.toString().escapeForJs()}')"
                            )
                        } catch (ex: Exception) {
                            getWebView().callJSMethod(
                                "javascript: callbackPhoneVerificationInfo(false, '')"
                            )
                        }
                    }
                }
        )
    }

    /**
     * The picked contact comes back with request code 2020 through handleActivityResult.
     */
    override fun openContactPicker() {
        if (getActivity() == null) return
        val intent = Intent(getActivity()!!, ContactPickerActivity::class.java)
        getActivity()!!.startActivityForResult(intent, 2020)
    }

    override fun handleDeeplink(deeplink: String) {
        try {
            if (!deeplink.isValidString()) {
                getWebView().callJSMethod("javascript: callbackOnFeedbackResult()")
                return
            }
            val activity = getActivity()
            val bundle = Bundle()
            val deeplinkUri = Uri.parse(deeplink)
            for (key in deeplinkUri.queryParameterNames)
                bundle.putString(key, deeplinkUri.getQueryParameter(key))
            DeeplinkNavigator.navigate(activity, deeplink, bundle)
        } catch (ex: Exception) {
            Log.d("Error", "Error while parsing deeplink")
        }
    }

    /**
     * A null number and any exception from dialNumber both end in onOpenDialerError with the
     * invalid-number message.
     */
    override fun openDialer(mobile: String?) {
        if (mobile != null) {
            try {
                dialNumber(mobile)
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().recordException(ex)
                sendDialerError(getActivity()?.getString(R.string.invalid_mobile_number))
            }
        } else {
            sendDialerError(getActivity()?.getString(R.string.invalid_mobile_number))
        }
    }

    /**
     * Uri.encode makes characters such as + and # part of the number instead of URI syntax.
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call. No
     * dialer app means startActivity throws, and the page gets the dialer-not-found message.
     */
    fun dialNumber(mobile: String) {
        getActivity()?.run {
            try {
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:" + Uri.encode(mobile))
                }
                startActivity(intent)
                getWebView().callJSMethod("javascript: onOpenDialerSuccess()")
            } catch (e: Exception) {
                sendDialerError(ClubApplication.context.getString(R.string.dialer_not_found))
            }
        }
    }

    fun sendDialerError(error: String?) {
        getWebView().callJSMethod(
            "javascript: onOpenDialerError('${error ?: ""}')"
        )
    }

    /**
     * Builds a geo: URI and opens it only in the Google Maps app; if that app cannot resolve the
     * intent, the page gets onOpenMapError.
     */
    @SuppressLint("QueryPermissionsNeeded")
    override fun openMap(
        latitude: String?,
        longitude: String?,
        label: String?,
        zoom: String?,
        address: String?
    ) {
        getActivity()?.run {
            // Missing coordinates default to 0, so a request with only an address becomes
            // geo:0,0?q=<address>.
            val lat = latitude ?: "0"
            val lng = longitude ?: "0"
            // Only the first matching case adds a query. A label wins over everything else: lat
            // 12.9, lng 77.6 and label Office give geo:12.9,77.6?q=12.9,77.6(Office), and zoom and
            // address are then ignored. Zoom with an address gives ?z=zoom&q=address.
            var geoUri = "geo:$lat,$lng"
            if (label != null) {
                geoUri = geoUri + "?q=" + lat + "," + lng + "(" + Uri.encode(label) + ")"
            } else if (zoom != null && address != null) {
                geoUri = geoUri + "?z=" + zoom + "&q=" + Uri.encode(address)
            } else if (zoom != null) {
                geoUri = "$geoUri?z=$zoom"
            } else if (address != null) {
                geoUri = geoUri + "?q=" + Uri.encode(address)
            }
            val mapIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(geoUri)
            )

            mapIntent.setPackage("com.google.android.apps.maps")

            if (mapIntent.resolveActivity(packageManager) != null) {
                startActivity(mapIntent)
                getWebView().callJSMethod(
                    "javascript: onOpenMapSuccess()"
                )
            } else {
                getWebView().callJSMethod(
                    "javascript: onOpenMapError('${getString(R.string.map_not_installed)}')"
                )
            }
        }
    }

    /**
     * Lets the system pick the app for the URL. No success or error callback is sent, and a URL
     * that no app can open throws from startActivity.
     */
    override fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        getActivity()?.startActivity(intent)
    }

    /**
     * The host calls this on back presses; when the page has claimed the back button with
     * setSubscribeBack(true), the page decides what to do.
     */
    fun handleBackPressed() {
        if (!subscribeBack) {
            getActivity()?.finish()
        } else {
            getWebView().callJSMethod("javascript: callbackSubscribeBackPressed()")
        }
    }

    /**
     * After READ_CONTACTS is granted, all contacts are loaded (a null filter) and sent as JSON. A
     * load error sends callbackAppsContacts(false), and a denied permission sends the general
     * permission failure.
     */
    override fun requestContactsAndFetch() {
        if (getActivity() == null) return
        disposables.add(
            permissionManager
                .requestPermission("android.permission.READ_CONTACTS", 1894, false)
                .subscribe { result ->
                    if (result.granted)
                        contactProvider.loadContacts(getActivity()!!, null,
                            { contacts ->
                                sendContacts(contacts)
                            },
                            { throwable ->
                                FirebaseCrashlytics.getInstance().recordException(throwable)
                                getWebView().callJSMethod(
                                    "javascript: callbackAppsContacts(false)"
                                )
                            })
                    else
                        callPermissionFailure()
                }
        )
    }

    /**
     * Gson serialises the list on an io thread and the result is delivered on the main thread. The
     * JSON is inserted into the script as a literal value, not a quoted string, so the page
     * receives an array.
     */
    private fun sendContacts(contacts: List<*>) {
        disposables.add(
            Observable.just(contacts)
                .map { Gson().toJson(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ json ->
                    getWebView().callJSMethod("javascript: callbackAppsContacts($json)")
                }, { throwable ->
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                })
        )
    }

    /**
     * Loads contacts matching contact_string and returns both the query and the result to
     * containerCallback, escaped as string arguments. Load errors here are reported as a
     * permission failure.
     */
    override fun pickContact(contact_string: String) {
        if (getActivity() == null) return
        disposables.add(
            permissionManager
                .requestPermission("android.permission.READ_CONTACTS", 1894, false)
                .subscribe { result ->
                    if (result.granted)
                        contactProvider.loadContacts(
                            getActivity()!!,
                            contact_string,
                            { json ->
                                getWebView().callJSMethod(
                                    "javascript: containerCallback('${contact_string.escapeForJs()}', '${json.toString().escapeForJs()}')"
                                )
                            },
                            { throwable ->
                                FirebaseCrashlytics.getInstance().recordException(throwable)
                                callPermissionFailure()
                            })
                    else
                        callPermissionFailure()
                }
        )
    }

    /**
     * Tells the page it is closing and then finishes the activity; callJSMethod posts the script,
     * so it is queued before finish.
     */
    override fun sendClosed() {
        getWebView().callJSMethod(
            "javascript: callBackClosed()"
        )
        getActivity()?.finish()
    }

    override fun onClosed() {
        getWebView().callJSMethod(
            "javascript: callBackClosed()"
        )
    }

    /**
     * Stores the size limit, then asks for storage and camera. The result is ignored, so
     * CameraActivity opens with source type 3 whether or not the permissions were granted.
     */
    override fun openImageSourceChooser(maxSize: Long?) {
        if (getActivity() == null) return
        this.maxSize = maxSize ?: 0L
        disposables.add(permissionManager
            .requestPermissions(
                arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"),
                1888,
                true
            )
            .subscribe { _ ->
                Observable.just(3)
                    .map { cameraType -> cameraType }
                    .subscribe { cameraType ->
                        getActivity()?.let { CameraActivity.launch(it, cameraType, this.maxSize) }
                    }
            })
    }

    /**
     * Opens the system content picker for any image type; the chosen image comes back with request
     * code 6134 through handleActivityResult. A denied permission sends callbackFileFailed.
     */
    override fun pickImage(maxSize: Long?) {
        this.maxSize = maxSize ?: 0L
        disposables.add(permissionManager
            .requestPermission("android.permission.READ_EXTERNAL_STORAGE", 1891, false)
            .subscribe { result ->
                if (result.granted) {
                    val picImageIntent = Intent()
                    picImageIntent.type = "image/*"
                    picImageIntent.action = Intent.ACTION_GET_CONTENT
                    getActivity()?.startActivityForResult(picImageIntent, 6134)
                } else {
                    notifyFileFailed()
                }
            }
        )
    }

    /**
     * A null type scans every format, 0 scans QR codes only, and any other number scans barcodes
     * only. The filter goes to QrCaptureActivity by its enum name, and the result comes back with
     * request code 6136.
     */
    override fun openScannerForType(type: Int?) {
        var filter = ScanFilter.All
        if (type != null) {
            filter = if (type == 0) ScanFilter.Qr else ScanFilter.BarCode
        }
        if (getActivity() != null) {
            disposables.add(permissionManager
                .requestPermission("android.permission.CAMERA", 6137, false)
                .subscribe { result ->
                    if (result.granted) {
                        val intent = Intent(getActivity(), QrCaptureActivity::class.java)
                        intent.putExtra("scan_filter", filter.name)
                        getActivity()?.startActivityForResult(intent, 6136)
                    } else {
                        callPermissionFailure()
                    }
                })
        }
    }

    /**
     * The permission result is ignored and the scan always starts. IntentIntegrator launches
     * QrCaptureActivity with rotation allowed, and the result is read in the else branch of
     * handleActivityResult with IntentIntegrator.parseActivityResult.
     */
    override fun openScanner() {
        disposables.add(permissionManager
            .requestPermission("android.permission.CAMERA", 1890, true)
            .subscribe { _ ->
                IntentIntegrator(getActivity()!!).apply {
                    setOrientationLocked(false)
                    captureActivity = QrCaptureActivity::class.java
                    setPrompt("Place a Examplepay QR inside the scan area")
                }.initiateScan()
            })
    }

    /**
     * Launches the camera directly, without a permission request.
     */
    override fun openCamera(cameraType: Int, maxSize: Long?) {
        if (getActivity() == null) return
        this.maxSize = maxSize ?: 0L
        CameraActivity.launch(getActivity()!!, cameraType, this.maxSize)
    }

    /**
     * The host must forward every onActivityResult here. Each branch matches a request code used
     * elsewhere in this class and turns the result into a JavaScript callback; a code with no
     * branch is ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {

            // Result of showDeviceCredential: only RESULT_OK counts as authenticated.
            1895 -> {
                if (resultCode == Activity.RESULT_OK) {
                    getWebView().callJSMethod("javascript: callbackAuthenticateApp(true, 'success')")
                } else {
                    getWebView().callJSMethod("javascript: callbackAuthenticateApp(false, 'failure')")
                }
            }

            // Result of the payment app started from showPspPicker.
            1999 -> {
                val map: HashMap<String, String?> = hashMapOf()
                // With RESULT_OK and extras, every string extra is copied in lower case, then
                // selected keys are added in normalised names: Status becomes status, txnId
                // becomes txn_id and so on. With RESULT_OK but no data or extras, nothing is sent
                // to the page.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val myBundle = data.extras
                        if (myBundle != null) {
                            val iterator: Iterator<String> = myBundle.keySet().iterator()

                            while (iterator.hasNext()) {
                                val next = iterator.next()
                                val value = myBundle.getString(next)
                                if (value != null) {
                                    val lowerCase: String = value.lowercase(Locale.ENGLISH)
                                    map.put(next, lowerCase)
                                }
                            }
                            map.put("status", myBundle.getString("Status"))
                            map.put("approval_ref_no", myBundle.getString("ApprovalRefNo"))
                            map.put("txn_id", myBundle.getString("txnId"))
                            map.put("txn_ref", myBundle.getString("txnRef"))
                            map.put("response_code", myBundle.getString("responseCode"))
                            getWebView().callJSMethod(
                                "javascript: callBackPSPDialogInfo(true, 'PAYMENT_COMPLETED')"
                            )
                        }
                    }
                } else if (getWebView() != null) {
                    // Whenever the WebView is still there, a result that is not RESULT_OK is also
                    // reported as PAYMENT_COMPLETED, so the page checks the payment state itself.
                    // Only when the WebView is gone does the user see a cancelled snackbar.
                    getWebView().callJSMethod(
                        "javascript: callBackPSPDialogInfo(true, 'PAYMENT_COMPLETED')"
                    )
                } else {
                    val activity = getActivity()!!
                    activity.showSnackbar(
                        getActivity()!!.window.decorView,
                        getActivity()!!.getString(R.string.transaction_cancelled),
                        false,
                        true
                    )
                }
            }

            2020 -> {
                // The picker returns the contact as a Serializable extra named "contact"; it is
                // sent as escaped JSON, and a missing contact sends false with an empty string.
                if (data != null && data.extras != null && data.extras!!.getSerializable("contact") != null) {
                    val contactJson = Gson().toJson(data.extras!!.getSerializable("contact"))
                    getWebView().callJSMethod(
                        "javascript: callbackSelectedContactInfo(true, '${contactJson.escapeForJs()}')"
                    )
                } else {
                    getWebView().callJSMethod("javascript: callbackSelectedContactInfo(false, '')")
                }
            }

            // Result of pickImage. The image is read from its content URI, re-encoded as JPEG at
            // quality 100 and sent to the page as a data URL, data:image/jpeg;base64,.... Any
            // failure while decoding goes to notifyFileFailed, as does a cancelled or empty
            // result.
            6134 -> {
                if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
                    // Decoding a full image is slow, so the whole read runs on the computation
                    // thread and not on the main thread.
                    runInBackground(Runnable {
                        val path = data.data!!.path
                        val file = File(path!!)
                        filePath = if (file.exists()) file.absolutePath else null
                        val size = maxSize
                        disposables.add(
                            Observable.just("SEND_TO_JS")
                                .map {
                                    val bytes = ByteArrayOutputStream()
                                    // The gallery gives a content URI, read through the resolver.
                                    getActivity()!!.contentResolver.openInputStream(data.data!!).use { BitmapFactory.decodeStream(it) }.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                                    "data:image/jpeg;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
                                }
                                .subscribe({ imageStr ->
                                    getWebView().callJSMethod("javascript: callBackInternalCamera(true, '$imageStr')")
                                }, { it.printStackTrace(); notifyFileFailed() })
                        )
                    })
                    // Returns so that a successful start does not also fall through to the failure
                    // callback below.
                    return
                }
                notifyFileFailed()
            }

            // Result of openScannerForType; the literal string "null" and empty text count as no
            // data, and a cancelled scan gets its own error text.
            6136 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        val scanData = data.getStringExtra("scan_data")
                        if (scanData != null && scanData != "null" && scanData.isNotEmpty()) {
                            val result = data.getStringExtra("scan_data")!!
                            getWebView().callJSMethod(
                                "javascript: onPosScannerSuccess('${result.escapeForJs()}')"
                            )
                            return
                        }
                    }
                    sendScannerError("no scanning data found")
                } else {
                    sendScannerError("scanning cancelled")
                }
            }

            // Result from CameraActivity: a cancel sends failure, and other non-OK codes send
            // nothing. On success the file named by the returned URI's path is decoded and sent to
            // the page as a JPEG data URL, like the gallery branch.
            6139 -> {
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        getWebView().callJSMethod("javascript: callBackInternalCamera(false, '')")
                    }
                } else if (data != null) {
                    val path = data.data!!.path
                    val file = File(path!!)
                    filePath = if (file.exists()) file.absolutePath else null
                    val size = maxSize
                    disposables.add(
                        Observable.just("SEND_TO_JS")
                            .map {
                                val bytes = ByteArrayOutputStream()
                                BitmapFactory.decodeFile(filePath).compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                                "data:image/jpeg;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
                            }
                            .subscribe({ imageStr ->
                                getWebView().callJSMethod("javascript: callBackInternalCamera(true, '$imageStr')")
                            }, { it.printStackTrace() })
                    )
                }
            }

            // The feedback flow's result code is ignored; the page is only told that the flow
            // returned.
            9178 -> {
                if (getWebView() != null) {
                    getWebView().callJSMethod("javascript: callbackOnFeedbackResult()")
                }
            }

            // Completes a WebView file chooser. parseResult turns the result into a URI array, or
            // null when cancelled. Clearing the callback afterwards stops this result from being
            // delivered to it twice, and lets the chrome client accept a new chooser.
            12122 -> {
                if (Build.VERSION.SDK_INT >= 21) {
                    val client = chromeClient
                    if (client != null) {
                        val callback = client.filePathCallback
                        if (callback != null) {
                            callback.onReceiveValue(
                                WebChromeClient.FileChooserParams.parseResult(
                                    resultCode,
                                    data
                                )
                            )
                            client.filePathCallback = null
                        }
                    }
                }
            }

            else -> {
                // Only a successful result under this request code is parsed; if the scan has no
                // contents, nothing is sent.
                if (requestCode == 49374 && resultCode == Activity.RESULT_OK) {
                    val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
                    if (result?.contents != null) {
                        try {
                            getWebView().callJSMethod(
                                "javascript: callBackScanner(true, false, '${result.contents.escapeForJs()}')"
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * The error text is not escaped, so callers pass fixed messages without quotes.
     */
    fun sendScannerError(error: String) {
        getWebView().callJSMethod(
            "javascript: onPosScannerError('$error')"
        )
    }

    fun notifyFileFailed() {
        getWebView().callJSMethod(
            "javascript: callbackFileFailed()"
        )
    }

    /**
     * Prefers telling the page; if the WebView is gone but the activity remains, the user sees a
     * snackbar instead.
     */
    private fun callPermissionFailure() {
        if (getWebView() != null) {
            getWebView().callJSMethod("javascript: callbackPermissionFailure(false, '{}')")
        } else if (getActivity() != null) {
            val activity = getActivity()!!
            activity.showSnackbar(
                getActivity()!!.window.decorView,
                getActivity()!!.getString(R.string.permission_failed_message),
                false,
                true
            )
        }
    }

    /**
     * Prepares the permission dialog for the page's request. The JSON array is copied into a list;
     * a bad element stops the copy there and keeps what was read. The dialog's listeners are set
     * on the UI thread, and they act on pendingPermissions and permissionRequested as set further
     * down, so they see the values from this call.
     */
    override fun requestPermissions(permissionsArray: JSONArray) {
        val permissionList = ArrayList<String>()
        try {
            if (permissionsArray.length() > 0) {
                val arr = permissionsArray.length() - 1
                for (i in 0..arr) {
                    val s = permissionsArray.getString(i)
                    permissionList.add(s)
                }
            }
        } catch (ex: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            ex.printStackTrace()
        }

        getActivity()?.runOnUiThread {
            val dialog = permissionDialog
            // Closing the dialog reports whether every pending permission is now held, then
            // dismisses it and goes back. An empty pending list always counts as false.
            dialog.crossClickListener = {
                if (permissionRequested) {
                    if (pendingPermissions.isNotEmpty() && permissionManager.hasPermissions(pendingPermissions)) {
                        getWebView().callJSMethod(
                            "javascript: onSubscribePermissionCallback(true)"
                        )
                        dismissDialog(permissionDialog)
                        getActivity()?.onBackPressed()
                    } else {
                        getWebView().callJSMethod(
                            "javascript: onSubscribePermissionCallback(false)"
                        )
                        dismissDialog(permissionDialog)
                        getActivity()?.onBackPressed()
                    }
                } else {
                    getWebView().callJSMethod(
                        "javascript: onSubscribePermissionCallback(false)"
                    )
                }
            }
            // The allow button asks the system for the pending permissions and passes the combined
            // granted flag to the page.
            dialog.providePermissionClickListener = {
                if (permissionRequested) {
                    disposables.add(
                        permissionManager
                            .requestPermissions(pendingPermissions, 2001, true)
                            .subscribe { result ->
                                getWebView().callJSMethod(
                                    "javascript: onSubscribePermissionCallback(${result.granted})"
                                )
                                dismissDialog(permissionDialog)
                            }
                    )
                } else {
                    permissionRequested = false
                    pendingPermissions = emptyArray()
                    dismissDialog(permissionDialog)
                }
            }
        }
        // An empty request sets the flags but sends no callback and shows no dialog.
        if (permissionList.size <= 0) {
            permissionRequested = true
            pendingPermissions = emptyArray()
            return
        }
        permissionRequested = true
        pendingPermissions = permissionList.toTypedArray()
        // Only permissions the app does not yet hold lead to the dialog; if all are held, the page
        // gets true at once.
        if (!permissionManager.hasPermissions(pendingPermissions)) {
            val permissionStrings = ArrayList<String>()
            for (permForCheck in pendingPermissions) {
                // Only location, storage and contacts have labels. Other permissions add no line,
                // so a request for just CAMERA shows the dialog with an empty list.
                when (permForCheck) {
                    "android.permission.ACCESS_FINE_LOCATION" -> permissionStrings.add("Device Location Permission")
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" -> permissionStrings.add(
                        "Read/Write Storage Permission"
                    )
                    "android.permission.READ_CONTACTS" -> permissionStrings.add("Phone Contact Permission")
                }
            }
            getActivity()?.runOnUiThread {
                permissionDialog.permissionList = permissionStrings
                permissionDialog.show()
            }
        } else {
            getWebView().callJSMethod(
                "javascript: onSubscribePermissionCallback(true)"
            )
        }
    }

    private fun dismissDialog(dialog: Dialog) {
        getActivity()?.runOnUiThread { dialog.dismiss() }
    }

    /**
     * Sends the stored "deeplink" preference to the page (an empty string if none), then navigates
     * to the deeplink argument with its query parameters in a bundle. subscribeOn places the
     * preference read on the main thread. The activity is then finished as the condition on its
     * type decides.
     */
    override fun sendDeepLink(deeplink: String) {
        disposables.add(Observable.just(2)
            .map { PreferenceStore.instance.getString("deeplink", null) ?: "" }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ link ->
                getWebView().callJSMethod("javascript: sendDeepLinkToJs('${link.escapeForJs()}')")
                val activity = getActivity()
                val bundle = Bundle()
                val deeplinkUri = Uri.parse(deeplink)
                for (key in deeplinkUri.queryParameterNames) {
                    bundle.putString(key, deeplinkUri.getQueryParameter(key))
                }
                DeeplinkNavigator.navigate(activity, deeplink, bundle)
                if (getActivity() != null && getActivity() is HomeActivity || getActivity() is WebViewActivity) {
                    getActivity()!!.finish()
                }
            }, { it.printStackTrace() }))
    }

    /**
     * On either host type, shows the header with the given heading (an empty heading keeps the
     * current text) or hides it, then confirms to the page; other hosts get no callback.
     */
    override fun setHeaderVisibility(shouldHeaderVisible: Boolean, heading: String) {
        if (getActivity() is WebViewActivity) {
            val activity = getActivity() as WebViewActivity
            if (shouldHeaderVisible) {
                if (heading.isNotEmpty()) activity.binding.webHeaderHeading.text = heading
                activity.binding.webHeader.visibility = View.VISIBLE
            } else {
                activity.binding.webHeader.visibility = View.GONE
            }
            getWebView().callJSMethod("javascript: callBackHeaderSubscribed()")
        }
        if (getActivity() is HomeActivity) {
            val activity = getActivity() as HomeActivity
            if (shouldHeaderVisible) {
                if (heading.isNotEmpty()) activity.binding.webHeaderHeading.text = heading
                activity.binding.webHeader.visibility = View.VISIBLE
            } else {
                activity.binding.webHeader.visibility = View.GONE
            }
            getWebView().callJSMethod("javascript: callBackHeaderSubscribed()")
        }
    }

    /**
     * The host runs its own logout first and then tells the page; other activity types get no
     * callback.
     */
    override fun logout() {
        if (getActivity() is WebViewActivity) {
            (getActivity() as WebViewActivity).logout()
            getWebView().callJSMethod("javascript: callBackLogout()")
        }
        if (getActivity() is HomeActivity) {
            (getActivity() as HomeActivity).logout()
            getWebView().callJSMethod("javascript: callBackLogout()")
        }
    }

    /**
     * Null counts as false; the stored value is echoed back so the page knows which back handling
     * is active.
     */
    override fun setSubscribeBack(subscribeBack: Boolean?) {
        this.subscribeBack = subscribeBack ?: false
        getWebView().callJSMethod(
            "javascript: callbackOnSubscribeBackButton(${this.subscribeBack})"
        )
    }

    /**
     * Downloads the file at url after the storage permission is granted and shares it with
     * fileName as its text, to WhatsApp only when shareOn is exactly "whatsapp". The share uses
     * ShareType.Image and the type argument is not consulted. The catch only covers setting up the
     * request, not the background download.
     */
    @SuppressLint("MissingPermission")
    override fun sharePdf(url: String, shareOn: String?, type: String, fileName: String) {
        try {
            if (getActivity() == null) return
            disposables.add(permissionManager
                .requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2002, false)
                .subscribe { result ->
                    if (result.granted) {
                        showHostLoader()
                        runInBackground(Runnable {
                            val uri = downloadFile(url)
                            hideHostLoader()
                            // A null URI from a failed download skips the share and reports false.
                            val isShared = uri != null && shareManager.share(
                                ShareData().apply {
                                    this.uri = uri
                                    text = fileName
                                    caption = fileName
                                    app = if (shareOn == "whatsapp") ShareApp.WhatsApp else ShareApp.Other
                                    this.type = ShareType.Image
                                })
                            getWebView().callJSMethod("javascript: callbackSharePdf($isShared)")
                        })
                    } else {
                        callPermissionFailure()
                    }
                })
        } catch (ex: Exception) {
            hideHostLoader()
            getWebView().callJSMethod(
                "javascript: callbackSharePdf(false)"
            )
        }
    }

    /**
     * The review manager's error text is escaped before it goes into the JavaScript call.
     */
    override fun requestInAppReview() {
        if (getActivity() == null) return
        InAppReviewManager.requestReview(getActivity()!!, object : ReviewListener {
            override fun onError(error: String) {
                getWebView().callJSMethod("javascript: onInAppReviewError('${error.escapeForJs()}')")
            }

            override fun onSuccess() {
                getWebView().callJSMethod("javascript: onInAppReviewSuccess()")
            }
        })
    }

    /**
     * Only writes the event and its parameters to Logcat; the Rx wrapper emits a single value and
     * forwards nothing elsewhere.
     */
    override fun logEvent(event: String, event_params: JSONObject?) {
        disposables.add(
            Observable.just(9).subscribe(
                { _ -> Log.d("logEvent", "$event ${event_params ?: ""}") },
                { it.printStackTrace() },
                { }
            )
        )
    }

    /**
     * Starts reading an OTP sent by SMS. The synchronized block and the null check allow one
     * reader at a time; a second call while one runs does nothing. The page first gets the app
     * signature, which the SMS text must carry for automatic reading.
     */
    override fun startOtpAutoRead(lapseTimeInMillis: Long?) {
        synchronized(this) {
            if (otpReader == null && getActivity() != null) {
                // Uses the first signature that AppSignatureHelper returns.
                val appSign = (AppSignatureHelper.getAppSignatures(getActivity()!!) as ArrayList<String>)[0]
                getWebView().callJSMethod(
                    "javascript: callbackAppsignForInitOtpAutoread('$appSign')"
                )
                // The cast needs the host to be an AppCompatActivity; BaseActivity instances that
                // are not fail here.
                val activity = getActivity() as AppCompatActivity
                val otpReaderListener: (OtpResult) -> Unit = { result ->
                    if (result.isSuccess) {
                        getWebView().callJSMethod(
                            "javascript: callbackOtpSuccess('${result.otp}')"
                        )
                    } else {
                        getWebView().callJSMethod(
                            "javascript: callbackOtpError('${(result.error ?: "").toString().escapeForJs()}')"
                        )
                    }
                    otpReader?.let { reader ->
                        reader.release()
                        // Clearing the field after a result means the timeout below finds null and
                        // sends no timeout callback.
                        otpReader = null
                    }
                }
                otpReader = OtpReader(activity, otpReaderListener, null)
                // Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one. The default wait is 90000 ms, which is 90 seconds.
                Handler()
                    .postDelayed({
                        // Reaching this with a reader still set means no OTP arrived in time, so
                        // the reader is released and the page is told.
                        otpReader?.let {
                            it.release()
                            otpReader = null
                            getWebView().callJSMethod("javascript: callbackOtpAutoreadTimeout()")
                        }
                    }, lapseTimeInMillis ?: 90000L)
            }
        }
    }

    /**
     * Takes short permission names such as "CAMERA". Names that are declared but not granted are
     * requested with the "android.permission." prefix added. Once the request finishes, the full
     * set is checked again and sent, so granted and denied names are reported alike.
     */
    override fun checkAndRequestPermissions(permissions: JSONArray) {
        val permissionsStatuses: HashMap<String, Boolean> = checkPermissions(permissions.toStringList())
        val nonGrantedPermissionStrings = ArrayList<String>()
        for ((key, value) in permissionsStatuses) {
            if (!value) nonGrantedPermissionStrings.add(key)
        }
        // Below API 23 permissions are granted at install, so the current statuses are sent
        // without asking.
        if (nonGrantedPermissionStrings.isNotEmpty() && Build.VERSION.SDK_INT >= 23) {
            val prefixedPermissionList = ArrayList<String>()
            for (i in nonGrantedPermissionStrings.indices) {
                prefixedPermissionList.add("android.permission." + nonGrantedPermissionStrings[i])
            }
            disposables.add(permissionManager
                .requestPermissions(prefixedPermissionList.toTypedArray(), 6138, false)
                .subscribe { _ ->
                    sendPermissionStatus(checkPermissions(permissions.toStringList()))
                }
            )
        } else {
            sendPermissionStatus(permissionsStatuses)
        }
    }

    /**
     * Gson writes the map as a JSON object such as {"CAMERA":true}, escaped and passed as a string
     * argument.
     */
    fun sendPermissionStatus(permissionStatusMap: HashMap<String, Boolean>) {
        val json: String = Gson().toJson(permissionStatusMap)
        getWebView().callJSMethod("javascript: onCheckPermissionsStatus('${json.escapeForJs()}')")
    }

    override fun checkPermissionsStatus(permissions: JSONArray) {
        sendPermissionStatus(checkPermissions(permissions.toStringList()))
    }

    /**
     * Maps each short name to whether it is held, but only for permissions the app's manifest
     * declares. For example, ["CAMERA","READ_CONTACTS"] with only CAMERA declared gives
     * {CAMERA=true} or {CAMERA=false}, and READ_CONTACTS is left out. If the package lookup fails,
     * the map is empty.
     */
    fun checkPermissions(requestedPermissions: List<String>): HashMap<String, Boolean> {
        val returnMap: HashMap<String, Boolean> = HashMap()
        val context: Context = getActivity()!!
        val appPermissions: List<String>? = try {
            val permissions = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions
            Arrays.asList(*permissions)
        } catch (ex: PackageManager.NameNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            null
        }
        if (appPermissions != null) {
            for (rawPermissionStr in requestedPermissions) {
                // Names are compared with the "android.permission." prefix, so the page must send
                // them without it.
                if (!appPermissions.contains("android.permission.$rawPermissionStr")) {
                    continue
                }
                // Any status other than PERMISSION_DENIED counts as held, and below API 23 every
                // declared permission counts as held.
                val permissionStatus = if (Build.VERSION.SDK_INT >= 23) {
                    ContextCompat.checkSelfPermission(
                        getActivity()!!,
                        "android.permission.$rawPermissionStr"
                    ) != PackageManager.PERMISSION_DENIED
                } else {
                    true
                }
                returnMap[rawPermissionStr] = permissionStatus
            }
        }
        return returnMap
    }

    /**
     * Same flow as openImageSourceChooser but with its own request code and camera type 4; the
     * permission result is ignored and the camera opens anyway.
     */
    override fun requestStorageAndCamera(maxSize: Long?) {
        if (getActivity() == null) return
        this.maxSize = maxSize ?: 0L
        disposables.add(permissionManager
            .requestPermissions(
                arrayOf("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"),
                1889,
                true
            )
            .subscribe { _ ->
                Observable.just(4)
                    .map { cameraType -> cameraType }
                    .subscribe { cameraType ->
                        getActivity()?.let { CameraActivity.launch(it, cameraType, this.maxSize) }
                    }
            })
    }

    /**
     * The grant result is ignored. If page data exists, its wId is sent back (an empty string when
     * wId is null); without page data the page gets no callback.
     */
    override fun requestLocationPermission() {
        disposables.add(
            permissionManager
                .requestPermission("android.permission.ACCESS_FINE_LOCATION", 1892, true)
                .subscribe { _ ->
                    if (webSupportData != null) {
                        disposables.add(Observable.just(12)
                            .map { webSupportData?.wId ?: "" }
                            .subscribe { wId ->
                                getWebView().callJSMethod("javascript: callbackLocationPermission('${wId.escapeForJs()}')")
                            })
                    }
                }
        )
    }

    /**
     * Adds the routing key to the app info map, or an empty string without page data, and sends it
     * as an escaped JSON string. Errors are swallowed by the empty handler.
     */
    override fun sendAppInfo() {
        disposables.add(
            Observable.just(6)
                .map {
                    val map: HashMap<String, String> = AppUtils.getAppInfoMap()
                    map["routing_key"] = webSupportData?.routingKey ?: ""
                    JSONObject(map as Map<*, *>).toString()
                }
                .subscribe(
                    { json ->
                        getWebView().callJSMethod(
                            "javascript: callBackappInfo(true, '${json.escapeForJs()}')"
                        )
                    }) {
                })
    }

    // check if all permissions are granted
    override fun shareScreenshot(message: String, screenName: String, shareOn: String) {
        // A granted permission always ends with callBackShareScreenShot(true, false, screenName),
        // even when the share itself failed; errors only show toasts.
        try {
            disposables.add(permissionManager
                .requestPermissions(
                    arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    ),
                    1891, false
                )
                .subscribe { result ->
                    if (result.granted) {
                        // Every value except exactly "whatsapp" goes to the general share path.
                        if (shareOn != "whatsapp") {
                            shareImageUri(AppUtils.takeScreenshotUri(getActivity()!!), message)
                        } else {
                            val uri = AppUtils.takeScreenshotUri(getActivity()!!)

                            // A null screenshot only shows a toast; the WhatsApp share is still
                            // tried with a null URI.
                            if (uri == null) Toast.makeText(
                                ClubApplication.context,
                                "Uri getting null",
                                Toast.LENGTH_SHORT
                            ).show()

                            val status = shareManager.share(
                                ShareData().apply {
                                    type = ShareType.Image
                                    app = ShareApp.WhatsApp
                                    text = message
                                    caption = message
                                    this.uri = uri
                                })
                            if (!status) {
                                Toast.makeText(
                                    ClubApplication.context,
                                    getActivity()!!.getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                        getWebView().callJSMethod(
                            "javascript: callBackShareScreenShot(true, false, '${screenName.escapeForJs()}')"
                        )
                    } else {
                        callPermissionFailure()
                    }
                })
        } catch (ex: Exception) {
            getWebView().callJSMethod(
                "javascript: callBackShareScreenShot(true, false, '')"
            )
        }
    }

    // Initiate UPI payment.
    override fun initiateUpiPayment(upi_intent: String, feature_name: String?) {
        // Decides how to pay a UPI intent. With remote PSP limits, installed apps whose limit
        // covers the amount are offered in the picker; without limits, or when no app qualifies,
        // handleUpiIntent checks the intent and uses the full PSP list. An empty intent or the
        // literal "null" shows a toast and reports INVALID_PARAMS.
        if (getActivity() == null) return
        upiIntent = upi_intent
        featureName = if (feature_name != null && feature_name != "null" && feature_name.isNotEmpty()) {
            feature_name
        } else {
            "N/A"
        }
        if (upiIntent != "null" && upiIntent.isNotEmpty()) {
            val config = RemoteConfig.config
            if (config != null) {
                val pspLimits = config.pspLimits
                if (pspLimits != null && pspLimits.isNotEmpty()) {
                    try {
                        // The amount comes from the am query parameter and defaults to "0", so
                        // every limit passes when it is missing. A value that is not a number
                        // throws NumberFormatException and falls back to handleUpiIntent.
                        val amount = Uri.parse(upiIntent).getQueryParameter("am") ?: "0"
                        val realAmount: Float = amount.toFloat()
                        val filteredList = ArrayList<String>()
                        for (obj in pspLimits) {
                            val limit = obj.amountLimit!!
                            // An app is skipped when the amount exceeds its limit. With am=2500,
                            // an app limited to 2000 is skipped and one limited to 5000 is kept if
                            // installed; an amount equal to the limit is allowed.
                            if (realAmount > limit.toFloat()) {
                                continue
                            }
                            if (PackageUtils.isAppInstalled(obj.packageName)) {
                                filteredList.add(obj.packageName!!)
                            }
                        }
                        if (filteredList.size > 0) {
                            showPspPicker(upiIntent, filteredList)
                        } else {
                            handleUpiIntent(upiIntent)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        handleUpiIntent(upiIntent)
                    }
                } else {
                    handleUpiIntent(upiIntent)
                }
            } else {
                handleUpiIntent(upiIntent)
            }
        } else {
            getActivity()?.runOnUiThread {
                Toast.makeText(ClubApplication.context, "INVALID UPI INTENT", Toast.LENGTH_LONG).show()
                getWebView().callJSMethod(
                    "javascript: callBackPSPDialogInfo(false, 'INVALID_PARAMS')"
                )
            }
        }
    }

    /**
     * Does nothing unless the activity is RESUMED, since a dialog must not be shown on a paused or
     * stopped activity; in that case no callback is sent. The installed apps are checked again
     * because they may have changed since the list was built.
     */
    fun showPspPicker(upiUrl: String, pspList: List<String>) {
        val activity = getActivity()!!
        if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
            val listOfValidPSP = ArrayList<String>()
            for (packageName in pspList) {
                if (PackageUtils.isAppInstalled(packageName)) {
                    listOfValidPSP.add(packageName)
                }
            }
            if (listOfValidPSP.isEmpty()) {
                getWebView().callJSMethod(
                    "javascript: callBackPSPDialogInfo(false, 'NO_PSP_INSTALLED')"
                )
                return
            }
            PspPickerDialog(
                getActivity()!!,
                listOfValidPSP,
                object : PspPickerDialog.Listener {
                    override fun onClose() {
                        getWebView().callJSMethod(
                            "javascript: callBackPSPDialogInfo(true, 'USER_CLOSED')"
                        )
                    }

                    // The page is told before the payment app starts. The intent targets only the
                    // chosen package and carries the UPI URI; its result returns with request code
                    // 1999 to handleActivityResult. If no activity in that package can take it,
                    // startActivityForResult throws and the page is told through the catch.
                    override fun onPspSelected(paymentMode: String) {
                        getWebView().callJSMethod(
                            "javascript: callBackPSPDialogInfo(true, 'PAYMENT_STARTED')"
                        )
                        selectedPspPackage = paymentMode
                        val context: Context = getActivity()!!
                        // The app label is looked up by package name, and "unknown" is used when
                        // the package cannot be found.
                        val applicationName: String = try {
                            val packageManager = context.packageManager
                            packageManager.getApplicationLabel(
                                packageManager.getApplicationInfo(selectedPspPackage, PackageManager.GET_META_DATA)
                            ) as String
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                            "unknown"
                        }
                        try {
                            val intent = Intent()
                            intent.setPackage(paymentMode)
                            intent.data = Uri.parse(upiUrl)
                            getActivity()?.startActivityForResult(intent, 1999)
                        } catch (ex: Exception) {
                            getWebView().callJSMethod(
                                "javascript: callBackPSPDialogInfo(false, 'PAYMENT_COMPLETED')"
                            )
                        }
                    }
                }
            ).show()
        }
    }

    /**
     * Any exception from opening the SMS app is reported as callbackMessageFailed.
     */
    override fun sendSms(contactNumber: String, message: String) {
        try {
            openSmsApp(contactNumber, message)
        } catch (e: Exception) {
            sendMessageFailed()
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app with the recipient and body filled
     * in; the message is not sent automatically. When no app resolves the intent, nothing is sent
     * to the page.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun openSmsApp(smsTo: String, smsBody: String) {
        val activity = getActivity() ?: return
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:$smsTo")
        intent.putExtra("sms_body", smsBody)
        if (intent.resolveActivity(activity.packageManager) != null) {
            try {
                activity.startActivity(intent)
                getWebView().callJSMethod("javascript: callbackMessageSent()")
            } catch (e: Exception) {
                sendMessageFailed()
            }
        }
    }

    /**
     * Needs a live activity for the message text; without one the page gets no callback.
     */
    fun sendMessageFailed() {
        val activity = getActivity() ?: return
        getWebView().callJSMethod(
            "javascript: callbackMessageFailed('${activity.getString(R.string.something_went_wrong)}')"
        )
    }

    /**
     * Function to verify UPI intent is valid or not.
     */
    fun handleUpiIntent(upiIntent: String) {
        var isValidIntent = false
        if (ValidationUtils.isValidUpiIntent(upiIntent)) {
            val payeeId = UpiParamUtils.getParam(upiIntent, "pa")
            val payeeName = UpiParamUtils.getParam(upiIntent, "pn")
            val payeeAmount = UpiParamUtils.getParam(upiIntent, "am")
            isValidIntent = upiIntent.startsWith("upi://pay?") &&
                    ValidationUtils.isValidValue(payeeId) &&
                    ValidationUtils.isValidValue(payeeName) &&
                    ValidationUtils.isValidValue(payeeAmount)
        }
        if (isValidIntent) {
            val config = RemoteConfig.config
            // A valid intent still needs a non-empty remote PSP list for the picker; without one
            // it drops through and is reported as INVALID_PARAMS, like an invalid intent.
            if (config != null && !config.pspList.isNullOrEmpty()) {
                showPspPicker(upiIntent, RemoteConfig.config!!.pspList as List<String>)
                return
            }
        }
        // Hides the loader as well, in case the page showed one before starting the payment.
        getWebView().callJSMethod(
            "javascript: callBackPSPDialogInfo(false, 'INVALID_PARAMS')"
        )
        hideHostLoader()
    }
}

/**
 * Makes text safe to place inside a single-quoted JavaScript string. Backslashes are doubled
 * first, so the backslashes added by the later steps are not doubled again. For example, it's
 * becomes it\'s. Line breaks and U+2028/U+2029 are written as escapes because a raw line
 * terminator would end the string literal.
 */
private fun String.escapeForJs(): String = replace("\\", "\\\\")
    .replace("'", "\\'")
    .replace("\n", "\\n")
    .replace("\r", "\\r")
    .replace("\u2028", "\\u2028")
    .replace("\u2029", "\\u2029")

/**
 * Runs a javascript: URL in the page. A missing WebView is recorded in Crashlytics as a non-fatal
 * error instead of throwing.
 */
private fun WebView?.callJSMethod(script: String) {
    val view = this
    if (view == null) {
        FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException("null webview in callJSMethod"))
    } else {
        // post queues loadUrl on the view's UI thread, so callers on background threads such as
        // runInBackground can send results; scripts run in the order they were posted.
        view.post { view.loadUrl(script) }
    }
}
