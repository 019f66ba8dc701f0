/*
 * Answers calls from a web page shown in a WebView by carrying out device actions and replying
 * through named JavaScript functions run with evaluateScript. The actions include sharing,
 * choosing a UPI payment app, the HyperSdk payment flow, file, image and camera pickers, scanners,
 * contacts, permissions, app lock, OTP reading and in-app review. The activity and WebView are
 * held weakly, so every step re-reads them and does nothing, or replies to nobody, once they are
 * gone. Many actions start an activity for result, and the host screen must forward its
 * onActivityResult here, where the request code picks the branch that finishes the job. Values set
 * before a launch are read when the result returns, such as maxImageSize, ImageUtils.maxFileSizeKb
 * and capturedImageUri. Rx subscriptions gather in disposables, which the lifecycle observer
 * registered in init disposes on ON_DESTROY.
 */
package app.webbridge

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.appsflyer.AppsFlyerLib
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import com.quanotec.club.R
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.appUseCases.webview.WebViewActivity
import app.feature.BaseActivity
import com.quanotec.club.helperPackages.base.ClubApplication
import com.quanotec.club.helperPackages.camera.CameraActivity
import com.quanotec.club.helperPackages.contact.BpContactProvider
import com.quanotec.club.helperPackages.contact.Contact
import com.quanotec.club.helperPackages.contact.ContactPermissionHelper
import com.quanotec.club.helperPackages.contact.ContactActivity
import com.quanotec.club.helperPackages.referrer.ClubReferralManager
import com.quanotec.club.helperPackages.review.InAppReviewManager

import app.analytics.AnalyticsTracker
import app.network.ApiServices
import app.applock.BiometricPromptHelper
import app.applock.LockPreferences
import app.applock.LockStateChecker
import apps.PspApp
import apps.ShareType
import util.AppState
import routing.DeepLinkRouter
import extensions.isNotNullOrBlank
import extensions.isNotNullOrEmpty
import webview.WebFileChooserClient
import web.container.WebViewHost
import app.payment.HyperSdkError
import app.payment.HyperSdkManager
import app.payment.PaymentListener
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import app.sms.SmsRetrieverReceiver
import app.prefs.AppPreferences
import psp.PspListBottomSheet
import app.review.InAppReviewCallback
import reviewstate.ReviewFlowCompleteListener
import reviewstate.ReviewFlowFailureListener
import app.review.ReviewState
import app.review.ReviewStateInfo
import scanner.FetchMode
import scanner.ScannerCaptureActivity
import sharemodel.ShareData
import sharing.ShareManagerImpl
import upi.UpiParser
import app.permissions2.AppSignatureHasher
import app.permissions2.ImageUtils
import app.permissions2.PermissionsManager
import app.permissions2.BitmapEncoder.encodeToBase64
import app.permissions2.AppUtils.getDefaultParams
import app.permissions2.AppUtils.isPackageInstalled
import utils.resetReviewState
import utils.saveDeeplink
import validation.isValidText
import app.webbridge2.JsBridgeHandler
import app.webbridge2.JsCallbacks.evaluateScript
import app.webbridge2.JsCallbacks.sendAnyFileError
import app.webbridge2.JsCallbacks.sendAppInstalledStatus
import app.webbridge2.JsCallbacks.sendAppsflyerReferral
import app.webbridge2.JsCallbacks.sendAuthenticateResult
import app.webbridge2.JsCallbacks.sendCameraImage
import app.webbridge2.JsCallbacks.sendPspDialogInfo
import app.webbridge2.JsCallbacks.sendScannerResult
import app.webbridge2.JsCallbacks.sendSelectedContactInfo
import app.webbridge2.JsCallbacks.sendSubscribePermission

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.Locale
import kotlin.math.max

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor's activity also feeds the lazy helpers and the contact provider below, while
 * every later call reaches the screen through activityRef. When fileChooserHolder is null, chooser
 * results under request code 12122 are dropped.
 */
class JsBridge(
    activity: FragmentActivity,
    view: WebView?,
    private val fileChooserHolder: WebFileChooserClient?
): JsBridgeHandler, LifecycleObserver {

    /**
     * Both references are weak, so every method reads them through getActivity and getWebView and
     * must cope with null once the screen or view is gone. A null WebView means the JavaScript
     * reply goes nowhere, while the native action may still have run.
     */
    private val activityRef = WeakReference(activity)
    private val webViewRef = WeakReference(view)

    /**
     * Set by pickGalleryImage, captureImage and openCamera, with a null from the page becoming 0.
     * It is read later, when the 6139 result is encoded, so the most recent of those calls decides
     * the cap used.
     */
    private var maxImageSize = 0L
    /**
     * This is the container the payment SDK draws into. Being lateinit, it must be assigned before
     * processHyperSdk runs, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var hyperSdkView: FrameLayout
    /**
     * Non-null while an OTP read started by startOtpAutoRead is pending. The response handler
     * releases it and sets it back to null, which is what lets a later call start a new read.
     */
    var smsReceiver: SmsRetrieverReceiver? = null
    /**
     * Together with pendingPermissions, this records the last requestPermissions call. An empty
     * request leaves an empty array; otherwise the array holds the full list the page asked for,
     * granted or not.
     */
    var permissionsRequested = false
    private var pickedFilePath: String? = null
    /** Where the system camera (captureImage) writes its picture. */
    private var capturedImageUri: Uri? = null
    /**
     * Set only by setSubscribeBack, where a null from the page becomes false.
     */
    var backButtonSubscribed = false
    /**
     * Its routingKey feeds getAppInfo and the location callback. While this field is null,
     * requestLocationPermission sends nothing after the permission answer and getAppInfo reports
     * an empty routing_key.
     */
    var supportData: WebSupportData? = null
    var pendingPermissions: Array<String> = emptyArray()
    /**
     * launchUpiIntent stores the last UPI link here. The payment package is set when the user
     * picks an app in the sheet, and the share package is set by shareToApp.
     */
    private var upiUrl: String = ""
    private var paymentPackage: String = ""
    private var selectedPackage: String = ""
    /**
     * Every Rx subscription the bridge starts is added here. onDestroy disposes the set, and a
     * disposed CompositeDisposable disposes anything added afterwards straight away, so work
     * subscribed after destroy is cut off at once.
     */
    val disposables = CompositeDisposable()
    /**
     * Created on first use through the get accessors below, so a page that never shares, asks for
     * permissions or shows the helper creates none of them. The contact provider, by contrast, is
     * built together with the bridge.
     */
    private val shareManager = lazy { ShareManagerImpl(activity) }
    private val permissionManager = lazy { PermissionHelperProvider(activity)() as PermissionsManager }
    private val appHelper = lazy { AppHelper(activity, this) }
    private val contactProvider = BpContactProvider(activity)


    /**
     * Set only when the activity implements WebViewHost. openScannerForType calls it through a
     * safe call, so with other hosts a granted camera permission opens nothing.
     */
    private var hostCallback: WebViewHost? = null

    /**
     * Routing details the screen supplies for the page. The routingKey field is the one that feeds
     * getAppInfo and the location callback.
     */
    data class WebSupportData(
        val routingKey: String?,
        val wRoute: String?,
        val wId: String?
    )
    /**
     * Registering as a lifecycle observer is what ties onDestroy to the activity's ON_DESTROY.
     * Without it, subscriptions would outlive the screen and keep calling into a dead WebView.
     */
    init {
        if (activity is WebViewHost) {
            hostCallback = activity
        }

        activity.lifecycle.addObserver(this)
    }

    /**
     * Bridge calls may arrive off the main thread, while AppHelper is a UI object, so the helper
     * is dismissed through runOnUiThread.
     */
    override fun setRetry(retry: Boolean) {
        getActivity()?.runOnUiThread {
            getAppHelper().dismiss()
        }
    }

    override fun startFileUpload() {

    }

    /**
     * A missing page is reported to the same callBackClosed handler that closePage uses, but here
     * the activity stays open.
     */
    override fun onPageNotFound() {
        evaluateScript(getWebView(), "javascript: callBackClosed()")
    }

    override fun shareToApp(
        url: String?,
        text: String?,
        packageName: String?
    ) {
        // An empty or null package falls back to the package name of PspApp.WhatsApp. The choice
        // is kept in selectedPackage and set on the ShareData.
        selectedPackage = if (packageName.isNotNullOrEmpty()) packageName!! else
            PspApp.WhatsApp.packageName
        // A link goes out after the text, joined by a space.
        val shareText = if (url.isNotNullOrEmpty()) (text ?: "") + " " + url else text
        // Example: text "Hi" with url "x.co/a" gives "Hi x.co/a". A null text with that url gives
        // " x.co/a" with a leading space, and an empty url leaves the text as it is. Text that
        // fails isValidText only shows a toast, and the page gets no reply.
        if (shareText.isValidText()) {
            getActivity()?.runOnUiThread {
                getShareManager().share(ShareData(ShareType.Text, shareText!!).apply { this.packageName = selectedPackage })
            }
        }
        else {
            getActivity()?.runOnUiThread {
                Toast.makeText(getActivity(), "Invalid url", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Asks for the media permission under request code 1891. On a grant it records maxSize and
     * opens a chooser for images and PDFs under 6140, whose result onActivityResult turns into
     * Base64. A refusal, a missing activity or a permission error goes to sendAnyFileError
     * instead.
     */
    override fun pickFile(maxSize: Long?) {
        val mediaType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.READ_MEDIA_IMAGES // Android 13+
            } else {
                Manifest.permission.READ_EXTERNAL_STORAGE // Older versions
            }

        // check if has the picker permission
        getPermissionManager().requestPermission(mediaType, 1891, false)
            .subscribe({ granted ->
                if (granted.granted && getActivity() != null) {
                    val activity = getActivity()!!
                    // ImageUtils.maxFileSizeKb is shared static state, read only when the 6140
                    // result arrives. A value of 0, which a null maxSize also gives, skips
                    // compression and takes the decode-and-rotate path.
                    ImageUtils.maxFileSizeKb = maxSize ?: 0L
                    val intent = Intent().apply {
                        setAction(Intent.ACTION_GET_CONTENT)
                        addCategory(Intent.CATEGORY_OPENABLE)
                        setType("*/*")
                        putExtra(
                            Intent.EXTRA_MIME_TYPES,
                            arrayOf("image/*", "application/pdf")
                        )
                    }
                    activity.startActivityForResult(
                        intent,
                        6140
                    )
                } else {
                    sendAnyFileError(getWebView(), "No file permission")
                }
            }, { error ->
                sendAnyFileError(getWebView(), error.message ?: "Something went wrong")
            }).also { disposables.add(it) }
    }

    fun getWebView(): WebView? {
        return webViewRef.get()
    }

    fun getActivity(): FragmentActivity? {
        return activityRef.get()
    }

    /**
     * The three accessors force their lazy values, so the first call builds the helper and later
     * calls reuse the same instance.
     */
    fun getAppHelper(): AppHelper {
        return appHelper.value
    }

    fun getPermissionManager(): PermissionsManager {
        return permissionManager.value
    }

    fun getShareManager(): ShareManagerImpl {
        return shareManager.value
    }

    /**
     * The text goes out as a ShareType.Image share with no path, using the message as both title
     * and description. callBackShare is sent only when share returns true, so a failed share gets
     * no reply, and a null message does nothing at all.
     */
    override fun shareText(message: String?) {
        message?.let {
            val shareManager = getShareManager()
            val shareData = ShareData().apply {
                path = null
                description = it
                title = it
                type = ShareType.Image
            }
            val status = shareManager.share(shareData)
            if (status) {
                evaluateScript(getWebView(), "javascript: callBackShare(true, false, 'Success')")
            }
        }
    }

    /**
     * An invalid link is answered with callbackOnFeedbackResult. A valid one is saved with
     * saveDeeplink before DeepLinkRouter sees it. Any exception from either step is logged and
     * swallowed, so the page gets no reply in that case.
     */
    override fun openDeeplink(deeplink: String?) {
        try {
            if (!deeplink.isValidText()) {
                evaluateScript(getWebView(), "javascript: callbackOnFeedbackResult()")
                return
            }
            val activity = getActivity()
            saveDeeplink(deeplink)
            DeepLinkRouter.route(activity, deeplink)
        } catch (ex: Exception) {
            Log.d("Error", "Error while parsing deeplink")
        }
    }

    override fun launchUpiIntent(
        upiIntent: String,
        featureName: String?
    ) {
        // upiUrl keeps the raw link, which both fallbacks below re-read.
        if (getActivity() == null) return
        upiUrl = upiIntent

        if (upiUrl.isNotNullOrEmpty()) {
            val pspList = AppState.appConfig?.v2PSPList
            if (!pspList.isNullOrEmpty()) {
                try {
                    // The amount comes from the am query parameter, with 0 when it is absent. An
                    // app is offered only when the amount is not above its limit and its package
                    // is installed. Example: am=250 with limits 100 and 500 keeps only the 500
                    // app. A non-numeric amount or a null limit throws and lands in the catch,
                    // which falls back to processUpiIntent.
                    val amountParam: String? = Uri.parse(upiUrl).getQueryParameter("am")
                    val amount = (amountParam ?: "0").toFloat()
                    val pkgArray = ArrayList<String>()
                    for (psp in pspList) {
                        if (!(amount > psp.limit!!.toFloat()) && psp.packageName != null) {
                            if (isPackageInstalled(ClubApplication.context, psp.packageName!!)) {
                                pkgArray.add(psp.packageName!!)
                            }
                        }
                    }
                    // When no app qualifies, processUpiIntent validates the link and uses the
                    // config's other pspList. Otherwise the sheet lists only the apps that
                    // qualified.
                    when (pkgArray.size) {
                        0 -> {
                            processUpiIntent(upiUrl)
                        }

                        else -> {
                            choosePspAndPay(upiUrl, pkgArray)
                        }
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                    processUpiIntent(upiUrl)
                }
            } else {
                processUpiIntent(upiUrl)
            }
        } else {
            // An empty intent only dismisses the helper, and the page receives no PSP status.
            getActivity()?.runOnUiThread {
                getAppHelper().dismiss()
            }
        }
    }

    /**
     * The host activity must forward its results here. Each request code matches a launch made by
     * this bridge or by the screens it starts, and codes not listed are ignored.
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        when (requestCode) {
            // The settings screen returns nothing useful, so the page is told it closed whatever
            // resultCode is.
            1555 -> evaluateScript(getWebView(), "javascript: callBackOpenAppSettings()")
            // Result of showDeviceCredentialPrompt. Only RESULT_OK counts as success; backing out
            // of the lock screen reports failure.
            1895 -> if (resultCode == Activity.RESULT_OK) {
                sendAuthenticateResult(getWebView(), "success", true)
            } else {
                sendAuthenticateResult(getWebView(), "failure", false)
            }
            // The chosen Contact comes back as the serializable extra named contact and is sent as
            // Gson JSON. A missing intent, missing extras or missing contact sends an empty string
            // with false.
            2020 -> if (intent != null && intent.extras != null && intent.extras?.getSerializable(
                    "contact"
                ) != null
            ) {
                sendSelectedContactInfo(
                    getWebView(),
                    Gson().toJson(intent.extras?.getSerializable("contact")), true
                )
            } else {
                sendSelectedContactInfo(getWebView(), "", false)
            }

            // Result of the payment app started in choosePspAndPay. The page hears
            // PAYMENT_COMPLETED true when RESULT_OK carries extras, and also when the result is
            // not OK but the WebView still exists. RESULT_OK without extras sends nothing. With no
            // WebView and a BaseActivity host, an indefinite snackbar shows the unable-to-load
            // message instead.
            1999 -> {
                val upiResponse = HashMap<String, String?>()
                if (resultCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        val data = intent.extras
                        if (data != null) {
                            val keySet: Set<String> = data.keySet()
                            for (key in keySet) {
                                val value = data.getString(key)
                                if (value != null) {
                                    upiResponse[key] = value.lowercase(Locale.ENGLISH)
                                }
                            }
                            upiResponse["status"] = data.getString("Status")
                            upiResponse["approval_ref_no"] = data.getString("ApprovalRefNo")
                            upiResponse["txn_id"] = data.getString("txnId")
                            upiResponse["txn_ref"] = data.getString("txnRef")
                            upiResponse["response_code"] = data.getString("responseCode")
                            sendPspDialogInfo(getWebView(), "PAYMENT_COMPLETED", true)
                        }
                    }
                } else if (getWebView() != null) {
                    sendPspDialogInfo(getWebView(), "PAYMENT_COMPLETED", true)
                } else if (getActivity() is BaseActivity) {
                    val baseActivity = getActivity() as BaseActivity
                    val view = getActivity()!!.window.decorView
                    val message =
                        getActivity()!!.getString(R.string.msg_unable_to_load)
                    val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
                    val snackbarView = snackbar.view
                    snackbarView.setBackgroundColor(
                        baseActivity.resources.getColor(
                            R.color.white
                        )
                    )
                    snackbarView.findViewById<TextView>(R.id.snackbar_text).textAlignment =
                        View.TEXT_ALIGNMENT_CENTER
                    snackbar.show()
                }
            }
            12122 -> {
                // Answers the WebView file chooser request that WebFileChooserClient keeps.
                // parseResult turns the result into a Uri array, or null when cancelled. The
                // callback is then cleared, so the same request is never answered twice.
                val holder = fileChooserHolder
                if (holder != null) {
                    val fileCallback = holder.fileCallback
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(
                            WebChromeClient.FileChooserParams.parseResult(
                                resultCode,
                                intent
                            )
                        )
                        holder.fileCallback = null
                    }
                }
            }

            // Only a successful scan with non-null contents reaches the page through
            // sendScannerResult. Cancelled and empty scans send nothing, unlike the 6136 scanner,
            // which always replies.
            49374 -> if (resultCode == Activity.RESULT_OK) {
                val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
                if (result != null) {
                    val contents = result.contents
                    if (contents != null) {
                        try {
                            sendScannerResult(getWebView(), contents)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Sent whatever resultCode the screen returned, as long as the WebView is still there.
            9178 -> if (getWebView() != null) {
                evaluateScript(getWebView(), "javascript: callbackOnFeedbackResult()")
            }

            // Reads the scan_data extra. Valid data goes to onPosScannerSuccess, escaped for the
            // quoted literal. Empty or invalid data, and any result that is not OK, go to
            // onPosScannerError with different messages.
            6136 -> if (resultCode == Activity.RESULT_OK) {
                var resultsString: String? = null
                if (intent != null) {
                    resultsString = intent.getStringExtra("scan_data")
                }
                if (resultsString != null && resultsString.isValidText()) {
                    evaluateScript(
                        getWebView(),
                        "javascript: onPosScannerSuccess('" + escapeJs(resultsString) + "')"
                    )
                } else {
                    sendScannerError("no scanning data found")
                }
            } else {
                sendScannerError("scanning cancelled")
            }

            // Turns the file picked in pickFile into a pair of display name and Base64 content.
            // The work runs on a computation thread and the answer arrives on the main thread. Any
            // exception thrown inside map reaches sendAnyFileError with its message, while a
            // missing activity returns with no reply.
            6140 ->
                if (resultCode != Activity.RESULT_OK || intent == null || intent.data == null) {
                    sendAnyFileError(getWebView(), "Failed to pick file.")
                } else if (getActivity() == null) {
                    return
                } else {
                    val uri = intent.data!!
                    val observable = Observable.just(uri).map { pickedUri ->
                        val activity = getActivity()!!
                        val name = ImageUtils.getDisplayName(pickedUri)
                        var extension = ""
                        // The extension is whatever follows the last dot of the display name:
                        // "scan.PDF" gives "PDF", "a.tar.gz" gives "gz" and "README" gives none.
                        // It is lowercased only for the SUPPORTED_EXTENSIONS check and keeps its
                        // case in the temp file name.
                        val ext = Uri.parse(name).lastPathSegment
                        val parts =
                            ext?.split(".")?.toTypedArray()
                        if (ext != null && parts != null && parts.size > 1) {
                            extension = parts[parts.size - 1]
                        }
                        val array = arrayOf(name, "")

                        if (extension.isNotEmpty() && Arrays.asList(
                                *ImageUtils.SUPPORTED_EXTENSIONS
                            ).contains(
                                extension.lowercase(Locale.US)
                            )
                        ) {
                            // A supported file is first copied to filesDir/WebSharing under one
                            // fixed name per extension, so each pick overwrites the last copy with
                            // the same extension. The copy gives compressFile and
                            // rotateBitmapByExif a real file to work on.
                            val inputStream =
                                activity.contentResolver.openInputStream(pickedUri)
                                    ?: throw IOException("Failed to read file")
                            val outputDir: File =
                                ClubApplication.context.filesDir
                            val imageDir = File(outputDir, "WebSharing")
                            if (!imageDir.exists()) {
                                // mkdir creates only the last directory, which is enough because
                                // filesDir itself already exists.
                                imageDir.mkdir()
                            }
                            val fileName =
                                "temp_content_file_for_sharing.$extension"
                            val file = File(imageDir, fileName)
                            val buffer = ByteArray(4096)
                            val outputStream =
                                FileOutputStream(file)
                            var bytesRead: Int
                            while ((inputStream.read(buffer)
                                    .also { bytesRead = it }) != -1
                            ) {
                                outputStream.write(buffer, 0, bytesRead)
                            }
                            outputStream.flush()
                            outputStream.close()
                            // When pickFile set a cap, compressFile returns the bytes to encode
                            // directly, and a null result fails the pick. Without a cap, the copy
                            // is decoded as a bitmap, turned upright from its EXIF data and
                            // encoded by encodeToBase64.
                            if (ImageUtils.maxFileSizeKb > 0) {
                                val compressed = ImageUtils.compressFile(
                                    activity,
                                    file,
                                    ImageUtils.maxFileSizeKb
                                )
                                    ?: throw IOException("Failed to compress the file.")
                                val encoded =
                                    Base64.encodeToString(
                                        compressed,
                                        Base64.NO_WRAP
                                    )
                                    ?: throw IOException("Failed to convert in base 64")
                                array[1] = encoded
                            } else {
                                // When decoding fails, bitmap stays null and the !! below throws.
                                // The subscriber's error handler then reports this as a file error
                                // with that exception's message.
                                var bitmap: Bitmap? = null
                                bitmap =
                                    try {
                                        MediaStore.Images.Media.getBitmap(
                                            activity.contentResolver,
                                            Uri.fromFile(file)
                                        )
                                    } catch (exception: IOException) {
                                        Log.d("Error in converstion", "null")
                                        null
                                    }
                                array[1] = encodeToBase64(
                                    ImageUtils.rotateBitmapByExif(
                                        file.absolutePath,
                                        bitmap!!
                                    )
                                )
                            }
                            inputStream.close()
                        } else {
                            // Other files are read fully into memory and sent as raw Base64, with
                            // no size cap. The buffer starts at the larger of 8192 bytes and the
                            // stream's available() estimate, so it does not have to grow from a
                            // tiny size.
                            val inputStream =
                                activity.contentResolver.openInputStream(pickedUri)
                                    ?: throw IOException("Failed to read file")
                            val buffer =
                                ByteArrayOutputStream(
                                    max(8192, inputStream.available())
                                )
                            inputStream.use { it.copyTo(buffer) }
                            val file = buffer.toByteArray()
                            array[1] = Base64.encodeToString(
                                file,
                                Base64.NO_WRAP
                            ) ?: throw IOException("Failed to convert in base 64")
                        }
                        array
                    }.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.computation())

                    // Only the name is escaped. NO_WRAP Base64 uses letters, digits, '+', '/' and
                    // '=', none of which can end a single-quoted literal.
                    val disposable = observable.subscribe(
                        { success ->
                            evaluateScript(
                                getWebView(), "javascript: onRequestAnyFileSuccess(" +
                                        "'" + escapeJs(success[0]) + "', '" + success[1] + "')"
                            )
                        },
                        { error ->
                            sendAnyFileError(
                                getWebView(),
                                error.message ?: "Something went wrong."
                            )
                        }
                    )
                    disposables.add(disposable)
                }

            // A cancel sends an empty image with false, and other results that are not OK send
            // nothing. On success the returned URI's path is read as a local file, and
            // pickedFilePath is null when that file does not exist. Because no scheduler is given,
            // encodeFile runs on the calling thread with the stored maxImageSize, and failures are
            // only printed.
            6139 -> if (resultCode != Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    sendCameraImage(getWebView(), "", false)
                }
            } else if (intent != null) {
                val uri = intent.data
                val file = File(uri!!.path!!)
                pickedFilePath = if (file.exists()) {
                    file.absolutePath
                } else {
                    null
                }
                val observable: Observable<String> = Observable.just("SEND_TO_JS")
                    .map { ImageUtils.encodeFile(pickedFilePath, maxImageSize) }
                disposables.add(
                    observable.subscribe(
                        { encoded ->
                            sendCameraImage(getWebView(), encoded, true)
                        },
                        { error ->
                            error.printStackTrace()
                        }
                    )
                )
            }

            // The camera's picture goes to the page as a picked image does.
            1888 -> onActivityResult(6134, resultCode, Intent().setData(capturedImageUri))
            // Also reached through 1888 with capturedImageUri. A null URI there leaves intent.data
            // null, and the page gets callbackFileFailed. ImageResultHandler does the work on a
            // computation thread, and the early return skips the failure callback.
            6134 -> {
                if (resultCode == Activity.RESULT_OK && intent != null && intent.data != null) {
                    val imageHandler = ImageResultHandler(this, intent)
                    val observable: Observable<Any> = Observable.create<Any> { imageHandler.run() }
                    disposables.add(observable.subscribeOn(Schedulers.computation()).subscribe())
                    return
                }
                evaluateScript(getWebView(), "javascript: callbackFileFailed()")
            }
        }
    }

    /**
     * The scanner's error reply, used by the 6136 branch for both empty data and cancellation.
     */
    fun sendScannerError(msg: String?) {
        evaluateScript(getWebView(), "javascript: onPosScannerError('$msg')")
    }

    // Escapes a value so it can be placed inside a single-quoted JS string literal
    private fun escapeJs(value: String?): String {
        return (value ?: "null").replace("\\", "\\\\").replace("'", "\\'")
            .replace("\n", "\\n").replace("\r", "\\r")
    }

    override fun onPageReady() {

    }

    /**
     * The page hears callBackClosed before finish, while the WebView still exists to run it.
     */
    override fun closePage() {
        evaluateScript(getWebView(), "javascript: callBackClosed()")
        getActivity()?.finish()
    }

    /**
     * ACTION_DIAL only fills in the dialer and places no call. Uri.encode keeps characters such as
     * # and + from being read as URI syntax. A failure to start the dialer reports the
     * dailer_error string through notifyDialerError, and a missing activity does nothing.
     */
    fun openDialer(mobileNumber: String?) {
        val activity = getActivity()
        if (activity != null) {
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data =
                    Uri.parse("tel:" + Uri.encode(mobileNumber))
                activity.startActivity(intent)
                evaluateScript(getWebView(), "javascript: onOpenDialerSuccess()")
            } catch (ex: Exception) {
                notifyDialerError(
                    ClubApplication.context
                        .getString(R.string.dailer_error)
                )
            }
        }
    }


    override fun openUrl(url: String?) {
        // Invalid text and a missing activity are dropped without a reply. Otherwise the URL goes
        // to whatever app handles ACTION_VIEW for it.
        if (!url.isValidText()) {
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        getActivity()?.let{ activity: FragmentActivity ->
            activity.startActivity(intent)
        }
    }

    fun choosePspAndPay(
        parseUrl: String,
        packages: List<String>
    ) {
        // Nothing happens unless the activity is RESUMED, so a call while the screen is paused or
        // stopped is dropped with no status. The packages are checked for installation again, and
        // when none are left the page gets NO_PSP_INSTALLED.
        if (getActivity()!!
                .lifecycle.currentState == Lifecycle.State.RESUMED
        ) {
            val tempPkgs = ArrayList<String>()
            for (pkg: String in packages) {
                if (isPackageInstalled(ClubApplication.context, pkg)) {
                    tempPkgs.add(pkg)
                }
            }
            if (tempPkgs.isEmpty()) {
                sendPspDialogInfo(getWebView(), "NO_PSP_INSTALLED", false)
                return
            }
            // The sheet's outcomes map to page states. Closing gives USER_CLOSED. Choosing gives
            // PAYMENT_STARTED and launches the chosen app for the UPI link, and a launch failure
            // gives PAYMENT_COMPLETED false.
            val sheet: PspListBottomSheet =
                PspListBottomSheet(getActivity()!!,
                    tempPkgs,
                    object : PspListBottomSheet.Listener {
                        override fun onDismissed() {
                            sendPspDialogInfo(getWebView(), "USER_CLOSED", true)
                        }

                        override fun onPspSelected(paymentMode: String) {
                            sendPspDialogInfo(getWebView(), "PAYMENT_STARTED", true)
                            paymentPackage = paymentMode
                            val context = getActivity()!!
                            val packageName = paymentPackage
                            var appName = ""
                            try {
                                val applicationInfo = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                                appName = context.packageManager.getApplicationLabel(applicationInfo) as String
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                            }
                            try {
                                // The intent carries only the chosen package and the UPI link as
                                // data, so that app resolves the link itself. Its answer comes
                                // back through the 1999 branch of onActivityResult.
                                val intent = Intent()
                                intent.setPackage(paymentMode)
                                intent.data = Uri.parse(parseUrl)
                                if (getActivity() != null) {
                                    getActivity()!!.startActivityForResult(
                                        intent,
                                        1999
                                    )
                                }
                            } catch (ex: Exception) {
                                sendPspDialogInfo(getWebView(), "PAYMENT_COMPLETED", false)
                            }
                        }
                    })
            sheet.show()
        }
    }

    override fun onDataReceived(data: JSONObject?) {
    }

    fun processUpiIntent(upiIntent: String) {
        var isValidUpiIntent = false
        if (upiIntent.isNotNullOrEmpty()) {
            val vpa = UpiParser.getParam(upiIntent, "pa")
            val pn = UpiParser.getParam(upiIntent, "pn")
            val upiAmount = UpiParser.getParam(upiIntent, "am")
            if (upiIntent.startsWith("upi://pay?")
                && vpa.isNotNullOrBlank()
                && pn.isNotNullOrBlank()
                && upiAmount.isNotNullOrBlank()) {
                isValidUpiIntent = true
            }
        }

        if (isValidUpiIntent && AppState.appConfig?.pspList != null
            && AppState.appConfig?.pspList!!.isNotEmpty()) {
            choosePspAndPay(upiIntent, AppState.appConfig!!.pspList!!)
        } else {
            sendPspDialogInfo(getWebView(), "INVALID_PARAMS", false)
            getActivity()?.runOnUiThread {
                getAppHelper().dismiss()
            }
        }

    }

    override fun processHyperSdk(
        returnUrl: String?,
        payload: JSONObject
    ) {
        // Needs a live activity and an assigned hyperSdkView. The helper is shown first. Both
        // outcomes reach the page through callbackHyperSdkProcess as escaped JSON: an immediate
        // SdkNotInitialised error when the service is not initialised, or the listener's later
        // answer once process runs.
        getActivity()!!.runOnUiThread { getAppHelper().show() }
        val activity: FragmentActivity = getActivity()!!
        val sdkContainer: FrameLayout = hyperSdkView
        val listener = object : PaymentListener {
            override fun onSuccess(data: JSONObject) {
                evaluateScript(getWebView(), "javascript: callbackHyperSdkProcess('" + escapeJs(data.toString()) + "')")
            }

            override fun onStatus(status: Int) {
            }

            override fun onError(jsonError: JSONObject) {
                evaluateScript(getWebView(), "javascript: callbackHyperSdkProcess('" + escapeJs(jsonError.toString()) + "')")
            }
        }
        if (!HyperSdkManager.getHyperService().isInitialised()) {
            Log.d("HyperSdkManager", "process: hyper service sdk is not initialized.")
            AnalyticsTracker.logEvent("juspay|process|notinitialised", null)
            listener.onError(HyperSdkError.SdkNotInitialised.error)
        } else {
            if (returnUrl.isValidText()) {
                // A valid returnUrl is kept in HyperSdkManager.pendingDeeplink for the payment
                // flow to pick up, and an invalid one leaves the earlier value in place.
                HyperSdkManager.pendingDeeplink = returnUrl
            }
            Log.d("HyperSdkManager", "process: hyper service process is called. payload: $payload")

            // The listener is stored under the inner payload's action only for paymentPage and
            // updateOrder, replacing any earlier listener for that action. optString gives an
            // empty string for a missing action, so other payloads are processed with no listener
            // stored.
            payload.optJSONObject("payload")?.let { p: JSONObject ->
                val action = p.optString("action")
                if (action != null && arrayOf("paymentPage", "updateOrder").contains(
                        action
                    )) {
                    HyperSdkManager.callbacks[action] = listener
                    if (action == "paymentPage") {
                        AnalyticsTracker.logEvent("juspay|process", null)
                    } else {
                        AnalyticsTracker.logEvent("juspay|update", null)
                    }
                }
            }

            HyperSdkManager.getHyperService().process(activity, sdkContainer, payload)
        }
    }

    @Throws(JSONException::class)
    override fun fetchPspApps(dataArray: JSONArray?) {
        val itemList: MutableList<Map<String, String>>
        itemList = ArrayList<Map<String, String>>()
        if (dataArray != null && dataArray.length() > 0) {
            for (i in 0 until dataArray.length()) {
                val pkgName: String = dataArray.getString(i)
                if (isPackageInstalled(ClubApplication.context, pkgName)) {
                    val item: MutableMap<String, String> = HashMap<String, String>()
                    var displayName: String = ""
                    when (pkgName) {
                        "com.phonepe.app" -> {
                            displayName = "PhonePe"
                        }

                        "com.myairtelapp" -> {
                            displayName = "Airtel"
                        }

                        "com.whatsapp" -> {
                            displayName = "WhatsApp"
                        }

                        "in.org.npci.upiapp" -> {
                            displayName = "BHIM"
                        }

                        "com.instagram.android" -> {
                            displayName = "Instagram"
                        }

                        "com.olacabs.customer" -> {
                            displayName = "Ola"
                        }

                        "com.twitter.android" -> {
                            displayName = "Twitter"
                        }

                        "com.csam.icici.bank.imobile" -> {
                            displayName = "ICICI iMobile"
                        }

                        "net.one97.paytm" -> {
                            displayName = "Paytm"
                        }

                        "com.mobikwik_new" -> {
                            displayName = "Mobikwik"
                        }

                        "com.facebook.katana" -> {
                            displayName = "Facebook"
                        }

                        "com.linkedin.android" -> {
                            displayName = "Linkedin"
                        }

                        "com.google.android.apps.nbu.paisa.user" -> {
                            displayName = "Google Pay"
                        }
                    }
                    item["psp_name"] = displayName
                    item["psp_id"] = pkgName
                    itemList.add(item)
                }
            }
            if (itemList.size > 0) {
                val payload: String = Gson().toJson(itemList)
                evaluateScript(
                    getWebView(),
                    "javascript: onPspFetched('" + payload + "')"
                )
            } else {
                evaluateScript(getWebView(), "javascript: onPspFetchedFailed('Psp not found')")
            }
        } else {
            evaluateScript(getWebView(), "javascript: onPspFetchedFailed('Required Psp not passed')")
        }
    }

    override fun openContactPicker() {
        if (getActivity() == null) return
        // The picked contact comes back through the 2020 branch of onActivityResult.
        val intent = Intent(getActivity()!!, ContactActivity::class.java)
        getActivity()!!.startActivityForResult(intent, 2020)
    }

    /**
     * A null message becomes an empty string inside the quoted onOpenDialerError call.
     */
    fun notifyDialerError(message: String?) {
        evaluateScript(
            getWebView(),
            "javascript: onOpenDialerError('" + (message ?: "") + "')"
        )
    }

    override fun authenticateApp(title: String?, description: String?) {
        if (getActivity() == null) {
            return
        }
        // The custom text is used only when both title and description are given. If either is
        // missing, both default texts are used.
        if (title != null && description != null) {
            showDeviceCredentialPrompt(title,description!!)
        }else{
            //use default title and subtitle
            showDeviceCredentialPrompt("Confirm your screen lock Pin/ Pattern/ Password",
                "Enter your device pin to continue")
        }
    }

    /**
     * The confirmation answers under 1895. When no secure lock screen is set, the keyguard gives
     * no intent and starting it fails. That path reports failure to the page and asks the user, by
     * toast, to set a screen lock.
     */
    fun showDeviceCredentialPrompt(title: String?, description: String?) {
        val context = getActivity()!!
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(title, description)
        try {
            getActivity()!!.startActivityForResult(intent, 1895)
        } catch (e: Exception) {
            sendAuthenticateResult(getWebView(), "failure", false)
            Toast.makeText(getActivity()!!, "Please set your screen lock.", Toast.LENGTH_LONG).show()
        }
    }

    override fun checkAppInstalled(
        packageName: String?,
        isAppInstall: Boolean?
    ) {
        // Besides checking, this launches the app in a new task when it has a launch intent, and
        // isInstalled is true only when that launch happened. A host that is not a BaseActivity,
        // an empty name, an unknown package or a package without a launcher entry all report
        // false. The answer is posted to the WebView's message queue.
        val contextActivity = getActivity()
        val isInstalled = when {
            contextActivity !is BaseActivity -> false
            packageName.isNullOrEmpty() -> false
            else -> try {
                val packageManager = contextActivity.packageManager
                packageManager.getPackageInfo(packageName, 0)
                val intent = packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    contextActivity.startActivity(intent)
                    true
                } else {
                    false
                }
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        val webView = getWebView()
        webView?.post {
            sendAppInstalledStatus(webView, isInstalled)
        }
    }

    override fun shareReferral(
        linkOnly: Boolean?,
        channel: String?,
        message: String?,
        referralCode: String?
    ) {
        // Null channel and code become empty strings. ReferralLinkShareAction and
        // ReferralLinkErrorCallback carry the later outcome, and only an exception thrown during
        // this call reports false through sendAppsflyerReferral. With no activity, nothing happens
        // and nothing is sent.
        try {
            val activity = getActivity()
            if (activity != null) {
                ClubReferralManager.shareReferralLink(
                    activity, channel ?: "", referralCode ?: "",
                    ReferralLinkShareAction(linkOnly, this, channel, activity, message),
                    ReferralLinkErrorCallback(this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sendAppsflyerReferral(getWebView(), false)
        }
    }

    /**
     * The map serialises to an object such as {"CAMERA":true} and is placed inside the
     * single-quoted call as it stands.
     */
    fun sendPermissionStatus(permissionStatus: HashMap<String, Boolean>) {
        val payload: String = Gson().toJson(permissionStatus)
        evaluateScript(
            getWebView(),
            "javascript: onCheckPermissionsStatus('" + payload + "')"
        )
    }

    @SuppressLint("QueryPermissionsNeeded")
    override fun showMap(latitude: String?, longitude: String?,
                         label: String?, zoom: String?, query: String?) {
        // Missing coordinates become 0. The label, zoom and query options below are taken in a
        // fixed order, and a label wins over the rest. Example: lat 12.9, lng 77.6 and zoom 15
        // with no label or query give geo:12.9,77.6?z=15.
        val activity = getActivity() ?: return
        val lat = latitude ?: "0"
        val lng = longitude ?: "0"
        var uriString = "geo:$lat,$lng"

        // Add label if provided
        if (label != null) {
            uriString += "?q=$lat,$lng(" +
                    android.net.Uri.encode(label) + ")"
        }
        // Zoom together with a search query
        else if (zoom != null && query != null) {
            uriString += "?z=" + zoom + "&q=" + Uri.encode(query)
        }
        // Zoom only
        else if (zoom != null) {
            uriString += "?z=$zoom"
        }
        // Search query only
        else if (query != null) {
            uriString += "?q=" + android.net.Uri.encode(query)
        }
        // The intent is tied to a single maps package. When resolveActivity finds no handler, the
        // page gets onOpenMapError with the map_not_installed text; otherwise the map opens and
        // onOpenMapSuccess follows.
        val mapIntent =  Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uriString)).apply {
            setPackage("com.google.android.apps.maps")
        }
        if (mapIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(mapIntent)
            evaluateScript(getWebView(), "javascript: onOpenMapSuccess()")
        } else {
            evaluateScript(getWebView(), "javascript: onOpenMapError('" + activity.getString(
                    R.string.map_not_installed
                ) + "')" )
        }
    }


    override fun requestPermissions(permissions: JSONArray) {
        val permissionsList = ArrayList<String>()
        // An entry that cannot be read stops the loop and is recorded to Crashlytics, and the
        // entries read before it are kept.
        try {
            if (permissions.length() > 0) {
                for (i in 0 until permissions.length()) {
                    val permission: String = permissions.getString(i)
                    permissionsList.add(permission)
                }
            }
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        }

        // The helper is shown before anything else. An empty list reports true at once and
        // dismisses it again; the dialog path leaves the helper to AppHelper.
        getActivity()?.runOnUiThread {
            getAppHelper().show()
        }
        if (permissionsList.size <= 0) {
            permissionsRequested = true
            pendingPermissions = arrayOf<String>()
            getActivity()?.runOnUiThread { getAppHelper().dismiss() }
            sendSubscribePermission(getWebView(), true)
            return
        }
        permissionsRequested = true
        pendingPermissions = permissionsList.toTypedArray<String>()

        // Any single missing permission opens the dialog. Only coarse location gets a readable
        // name there, so a request made only of other permissions shows the dialog with an empty
        // name list.
        if (!PermissionsManager.areAllGranted(pendingPermissions)) {
            val permissionNames = ArrayList<String>()
            for (permission: String in pendingPermissions) {
                if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) permissionNames.add("Device Location Permission")
            }
            getActivity()?.runOnUiThread {
                getAppHelper().showPermissionDialog(permissionNames)
            }
        }else {
            sendSubscribePermission(getWebView(), true)
        }
    }

    override fun sendSilentRefresh() {
        // A local broadcast reaches only receivers inside this app process that are registered for
        // the silent_refresh action.
        val intent = Intent("silent_refresh")
        LocalBroadcastManager.getInstance(ClubApplication.context).sendBroadcast(intent)
    }

    override fun openAppSettings() {
        getActivity()?.runOnUiThread {
            // The activity is read again inside the runnable, because it may have gone between
            // posting and running. The page is told when settings closes through the 1555 branch.
            val activity = getActivity() ?: return@runOnUiThread
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)
            )
            activity.startActivityForResult(intent, 1555)
        }
    }

    override fun setHeader(
        header: String,
        visible: Boolean
    ) {
        // The header change runs on the UI thread, because it touches the screen's views.
        getActivity()?.runOnUiThread(HeaderSubscriptionUpdater(this, visible, header))
    }

    override fun openScannerForType(type: Int?) {
        // A null type scans for every format, 0 scans for QR codes only, and any other number
        // scans for barcodes. The camera permission is asked under 6137. A refusal sends
        // callbackPermissionFailure, and a grant with a null hostCallback does nothing.
        var mode: FetchMode = FetchMode.All
        if (type != null) {
            mode = if (type == 0) FetchMode.Qr else FetchMode.BarCode
        }

        if (getActivity() != null) {
            getPermissionManager().requestPermission(
                android.Manifest.permission.CAMERA,
                6137,
                false
            ).subscribe { result ->
                if (result.granted) hostCallback?.openScanner(mode)
                else evaluateScript(getWebView(), "javascript: callbackPermissionFailure(false, '{}')")
            }.also { disposables.add(it) }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
    }


    @Throws(JSONException::class)
    override fun requestContactPermissions(permissions: JSONArray) {
        val permissionsList = ArrayList<String>()
        for (i in 0 until permissions.length()) {
            val permission: String = permissions.getString(i)
            permissionsList.add(permission)
        }
        val permissionsStatusMap = buildPermissionStatus(permissionsList)
        val deniedPermissions = ArrayList<String>()
        for ((key, value) in permissionsStatusMap) {
            if (!value)
                deniedPermissions.add(key)
        }

        if(deniedPermissions.isNotEmpty()){
            val permissionsToRequest = ArrayList<String>()
            for (i in 0 until deniedPermissions.size) {
                permissionsToRequest.add("android.permission."+deniedPermissions[i])
            }
            getPermissionManager().requestPermissions(
                6138, permissionsToRequest.toTypedArray<String>(),false
            ).subscribe { _ ->
                checkPermissions(permissions)
            }.also { disposables.add(it) }
        }else
            sendPermissionStatus(permissionsStatusMap);
    }

    /**
     * Reports the current state without asking the user. Names the app does not declare are left
     * out of the map sent to the page.
     */
    override fun checkPermissions(permissions: JSONArray) {
        val permissionsList = ArrayList<String>()
        for (i in 0 until permissions.length()) {
            permissionsList.add(permissions.getString(i))
        }
        sendPermissionStatus(buildPermissionStatus(permissionsList))
    }

    override fun setAppLock(isAppLock: Boolean?) {
        // The lock type is biometric when weak biometrics can authenticate, else device_lock when
        // the device is secure, else none, even though lock_enabled is still stored as true. The
        // page receives true whenever the host is a BaseActivity, because status is set to true at
        // the end of that branch, and false otherwise. Every call installs a new
        // BiometricPromptHelper as the activity's appLockManager.
        val baseActivity = getActivity()
        var status = false
        if (baseActivity is BaseActivity) {
            val lockPreferences = LockPreferences(baseActivity)
            val lockStateChecker = LockStateChecker(baseActivity, lockPreferences)
            baseActivity.appLockManager = BiometricPromptHelper(baseActivity, lockStateChecker)

            var lockType = "none"
            if (isAppLock == true) {
                val keyguardManager = baseActivity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                val biometricManager = BiometricManager.from(baseActivity)
                Log.d("AppLockManager", "Face Unlock available: " + biometricManager.canAuthenticate(BIOMETRIC_WEAK))

                if (BiometricManager.from(baseActivity).canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                    status = true
                }
                if (status) {
                    lockType = "biometric"
                } else if (keyguardManager.isDeviceSecure) {
                    lockType = "device_lock"
                }
                lockPreferences.prefs.edit().putBoolean("lock_enabled", true).apply()
                lockPreferences.setLockType(lockType)
            } else {
                lockPreferences.prefs.edit().putBoolean("lock_enabled", false).apply()
                lockPreferences.setLockType("none")
            }
            status = true
        }
        val result = status
        val webView = getWebView()
        webView?.post { sendAuthenticateResult(webView, result) }
    }

    /**
     * Example: the list [CAMERA, FOO] with only CAMERA declared gives a map holding just CAMERA,
     * true or false, and FOO is absent. A failed package lookup returns an empty map. Any result
     * other than PERMISSION_DENIED counts as granted.
     */
    fun buildPermissionStatus(permissionsList: ArrayList<String>): HashMap<String, Boolean> {
        val permissionStatusMap = HashMap<String, Boolean>()

        val context = getActivity()!!
        val declaredPermissions: List<String>?
        declaredPermissions = try {
            val requestedPermissions = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
            listOf(*requestedPermissions)
        } catch (e: PackageManager.NameNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
        if (declaredPermissions == null) {
            return permissionStatusMap
        }

        for (permission in permissionsList) {
            if (declaredPermissions.contains("android.permission.$permission")) {
                val hasAccess = ContextCompat.checkSelfPermission(
                    getActivity()!!,"android.permission.$permission") != PackageManager.PERMISSION_DENIED
                permissionStatusMap[permission] = hasAccess
            }
        }
        return permissionStatusMap
    }

    /** Key 6: the page asks for the in-app review. */
    override fun requestInAppReview() = launchInAppReview()

    /**
     * InAppReviewManager.reviewInProgress is shared across the app, so a call made while it is set
     * gets onReviewError at once. The flag is set before the stored state is read, and this method
     * clears it only when no request goes out. The state is JSON stored under
     * tp_club_in_app_review_state, and missing or unreadable text gives a fresh ReviewStateInfo.
     */
    fun launchInAppReview() {
        if (getActivity() == null) return
        val activity = getActivity()!!
        val callback = object : InAppReviewCallback {
            override fun onReviewError(message: String) {
                evaluateScript(
                    getWebView(),
                    "javascript: onInAppReviewError('$message')"
                )
            }

            override fun onReviewSuccess() {
                evaluateScript(
                    getWebView(),
                    "javascript: onInAppReviewSuccess()"
                )
            }
        }
        if (InAppReviewManager.reviewInProgress) {
            callback.onReviewError("review is in progress.")
            Log.d("InAppReviewManager", "review in progress.")
        } else {
            InAppReviewManager.reviewInProgress = true
            val reviewStateInfo: ReviewStateInfo = try {
                val reviewState = AppPreferences.getString("tp_club_in_app_review_state", null)
                if (reviewState != null) {
                    Gson().fromJson(reviewState, object : TypeToken<ReviewStateInfo>() {}.type)
                } else {
                    ReviewStateInfo()
                }
            } catch (e: Exception) {
                ReviewStateInfo()
            }
            // Ask again only if never asked, or if the last attempt failed long enough ago
            val shouldRequest = when (reviewStateInfo.state) {
                ReviewState.None -> true
                ReviewState.Error -> {
                    // timeInSeconds is in seconds, hence the division by 1000. Example: with the
                    // default 30 days the gap must exceed 30 × 86400 = 2,592,000 seconds, so an
                    // error stored 31 days ago asks again and one from 29 days ago does not.
                    val deltaDays = AppState.appConfig?.inAppReviewDeltaDays ?: 30L
                    System.currentTimeMillis() / 1000 - reviewStateInfo.timeInSeconds > deltaDays * 86400L
                }
                else -> false
            }
            if (shouldRequest) {
                // requestReviewFlow is asynchronous. ReviewFlowCompleteListener and
                // ReviewFlowFailureListener receive the manager, which holds the callback and the
                // ReviewManager. If the manager's activity is already gone, nothing is requested
                // and no reply is sent.
                val manager = InAppReviewManager(callback, activity)
                val context: Context? = manager.activityRef.get()
                if (context != null) {
                    Log.d("InAppReviewManager", "requested review.")
                    val reviewManager = ReviewManagerFactory.create(context)
                    manager.reviewManager = reviewManager
                    val task: Task<ReviewInfo> = reviewManager.requestReviewFlow()
                    task.addOnCompleteListener(ReviewFlowCompleteListener(manager))
                    task.addOnFailureListener(ReviewFlowFailureListener(manager))
                }
            } else {
                callback.onReviewError("review already done.")
                Log.d("InAppReviewManager", "review already done.")
                InAppReviewManager.reviewInProgress = false
            }
        }
    }

    override fun sendHyperSdkInitStatus() {
        val view = getWebView()
        // Status 1 means initiation is in progress and 2 means the service is ready, otherwise 0.
        // The initiating flag is checked first, so a service that is both initiating and
        // initialised reports 1.
        val status = if (HyperSdkManager.initiating) 1 else if (HyperSdkManager.getHyperService()
                .isInitialised()
        ) 2 else 0
        AnalyticsTracker.logEvent("juspay|checkinit|$status", null)
        evaluateScript(
            view,
            "javascript: callbackHyperSdkInitStatus($status)"
        )
    }

    override fun sendSms(number: String?, text: String?) {
        try {
            // A null number throws from the !! inside the try, so it reports callbackMessageFailed
            // like any other failure.
            openSmsApp(number!!, text)
        } catch (e: Exception) {
            notifyMessageFailed()
        }
    }

    override fun openSettingsDeeplink(action: String?) {
        try{
            if(!action.isNotNullOrEmpty()){
                getActivity()?.runOnUiThread {
                    Toast.makeText(getActivity(), "Invalid url", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            val activity = getActivity()
            if (activity != null) {
                evaluateScript(
                    getWebView(),
                    "javascript: callbackOtherAppShareFailed('" + activity.getString(
                        R.string.something_went_wrong
                    ) + "')"
                )
            }
        }
    }


    override fun downloadFile(
        url: String?,
        type: String?,
        fileName: String?
    ) {
    }

    fun reloadPage() {
    }

    @SuppressLint("MissingPermission")
    fun placeCall(number: String?, simSlot: String?, extra: String?) {
    }

    fun resetReview() {
        if (getActivity() != null) {
            // Only runs with a live activity, because resetReviewState needs one.
            resetReviewState(getActivity()!!)
        }
    }

    override fun loadContacts() {
        // The contacts' loader watches the screen's lifecycle, which only the main thread may do.
        getActivity()?.runOnUiThread {
            if (getActivity() is WebViewActivity) {
                (getActivity() as WebViewActivity).loadContacts()
            }
            // For a HomeActivity, the work happens when ContactPermissionHelper is built. It
            // receives the home screen in several roles, along with its permissionsManager and
            // fragment manager.
            if (getActivity() is HomeActivity) {
                val home: HomeActivity = getActivity() as HomeActivity
                val fm = home.supportFragmentManager
                ContactPermissionHelper(
                    home,
                    home,
                    home.permissionsManager,
                    fm,
                    home
                )
            }
        }
    }

    override fun pickGalleryImage(maxSize: Long?) {
        if (getActivity() == null) return
        // The camera permission is asked under 1889, and the flow goes on whatever the answer. It
        // then builds a target URI and starts the image picker. maxImageSize is stored first so
        // the encoding step reads the cap from this call.
        maxImageSize = maxSize ?: 0L
        getPermissionManager().requestPermissions(
            1889, arrayOf<String>(Manifest.permission.CAMERA)
            , true
        ).subscribe { _ ->
            Observable.just(4)
                .map { ImageUtils.getUriForPickingFile(getActivity()) }
                .subscribe {
                    ImageUtils.startPickImage(getActivity(), it)
                }
        }.also { disposables.add(it) }
    }

    override fun captureImage(maxSize: Long?) {
        if (getActivity() == null) return
        maxImageSize = maxSize ?: 0L
        // Same as pickGalleryImage, but under 1888. The URI is kept in capturedImageUri so the
        // 1888 branch of onActivityResult can pass it on to 6134.
        getPermissionManager().requestPermissions(
            1888, arrayOf<String>(Manifest.permission.CAMERA)
            , true
        ).subscribe { _ ->
            Observable.just(3)
                .map { ImageUtils.getUriForPickingFile(getActivity()) }
                .subscribe {
                    capturedImageUri = it
                    ImageUtils.startCaptureImage(getActivity(), it)
                }
        }.also { disposables.add(it) }
    }

    override fun openCamera(mode: Int, maxSize: Long?) {
        if (getActivity() == null) return
        // The cap is stored both here and in the camera launch, so the same value applies on both
        // sides.
        maxImageSize = maxSize ?: 0L
        CameraActivity.CameraLauncher.start(getActivity()!!, mode, maxImageSize)
    }

    fun callNumber(mobileNumber: String?) {
        // The Unit at the end keeps the let block from yielding null, so the elvis branch runs
        // only for a null number. openDialer already catches its own start failures, so the catch
        // here covers the rest.
        mobileNumber?.let {
            try {
                openDialer(it)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                notifyDialerError(getActivity()?.getString(R.string.dailer_error))
            }
            Unit
        } ?: notifyDialerError(getActivity()?.getString(R.string.dailer_error))
    }

    override fun sendDeepLink(deeplink: String?) {
        if (!deeplink.isValidText()) {
            return
        }
        // subscribeOn(mainThread) runs the preference read and the callback on the main thread.
        // The page receives the deeplink stored earlier, an empty string if none, before
        // saveDeeplink overwrites it with the new one. The new link is then routed and the screen
        // closed.
        val observable = Observable.just(2)
            .map { AppPreferences.getString("deeplink", null) ?: "" }
            .subscribeOn(AndroidSchedulers.mainThread())
        val disposable = observable.subscribe({ value ->
            evaluateScript(getWebView(), "javascript: sendDeepLinkToJs('" + value + "')")
            val activity = getActivity()
            saveDeeplink(deeplink)
            DeepLinkRouter.route(activity, deeplink)
            // && binds tighter than ||, so this reads as (not null and HomeActivity) or
            // WebViewActivity. The effect is that either screen type is finished.
            if (getActivity() != null && getActivity() is HomeActivity || getActivity() is WebViewActivity) {
                getActivity()!!.finish()
            }
        }, { error ->
            error.printStackTrace()
        })
        disposables.add(disposable)
    }

    fun getAppInfo() {
        // Runs on the calling thread, since no scheduler is given. The default parameters are
        // joined by routing_key, or an empty string without supportData, and by the AppsFlyer UID,
        // or an empty string when the library has none.
        val disposable = Observable.just(6)
            .map {
                val map = getDefaultParams()
                map["routing_key"] = supportData?.routingKey ?: ""
                var appsflyerId = ""
                val appsFlyer = AppsFlyerLib.getInstance()
                if (appsFlyer != null) {
                    val appsFlyerUID = appsFlyer.getAppsFlyerUID(ClubApplication.context)
                    if (appsFlyerUID != null) {
                        appsflyerId = appsFlyerUID
                    }
                }
                map["appsflyer_id"] = appsflyerId
                JSONObject(map).toString()
            }
            .subscribe({ x ->
                evaluateScript(getWebView(), "javascript: callBackappInfo(true, '" + x + "')")
            }, { error ->
                error.printStackTrace()
            })
        disposables.add(disposable)
    }

    fun scanQrCode() {
        // The camera permission answer is not checked, and the scanner opens either way with the
        // ScannerCaptureActivity screen and orientation unlocked. The scan comes back through
        // onActivityResult, where IntentIntegrator.parseActivityResult reads it.
        getPermissionManager().requestPermission(Manifest.permission.CAMERA, 1890, true)
            .subscribe { _ ->
                val integrator = IntentIntegrator(getActivity()!!)
                integrator.setOrientationLocked(false)
                integrator.setCaptureActivity(ScannerCaptureActivity::class.java)
                integrator.setPrompt("Place a Paylane QR inside the scan area")
                integrator.initiateScan()
            }.also { disposables.add(it) }
    }

    override fun logout() {
        // Both branches send callBackLogout straight away. For HomeActivity this happens without
        // waiting for the logout request, whose success later calls onLogoutSuccess on the main
        // thread.
        if (getActivity() is WebViewActivity) {
            (getActivity() as WebViewActivity).logout()
            evaluateScript(getWebView(), "javascript: callBackLogout()")
        }
        if (getActivity() is HomeActivity) {
            val activity = getActivity() as HomeActivity
            ApiServices.homeApi.value.logout()!!.unwrapRetrofitResponse().observeOnMain()
                .subscribe({ activity.onLogoutSuccess() }, { it.printStackTrace() })
            evaluateScript(getWebView(), "javascript: callBackLogout()")
        }
    }

    override fun onBundleVersion(bundleVersion: String?) {
        // The bundle version goes into AppState for any BaseActivity host. The toast needs the
        // same version saved under firebase_event_version, a firebase_version_updated_time within
        // the last 90,000 ms, and a HomeActivity host. Example: a stored time of 0 makes the gap
        // the whole current epoch time, so no toast is shown.
        if (getActivity() is BaseActivity) {
            AppState.jsBundleVersion = bundleVersion
            val context = getActivity() as BaseActivity
            val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            val storedVersion = prefs.getString("firebase_event_version", null)
            val storedUpdateTime = prefs.getLong("firebase_version_updated_time", 0L)
            val currentTime = System.currentTimeMillis()
            val wasUpdatedRecently = (currentTime - storedUpdateTime) <= 90000 // 90 seconds
            Log.e(
                "jsbundle",
                "showMyTost: wasUpdatedRecently $wasUpdatedRecently js_bundle_version_string : $bundleVersion storedVersion :$storedVersion currentTime : $currentTime  storedUpdateTime :$storedUpdateTime"
            )
            // Kotlin's equals on nullable strings treats two nulls as equal, so a null version
            // from the page matches a missing stored version.
            if (bundleVersion.equals(storedVersion) && wasUpdatedRecently) {
                if (context is HomeActivity) {
                    context.lifecycleScope.launch {
                        context.showLatestVersionToast()
                    }

                }
            }
        }
    }

    override fun onWebEvent(
        eventType: String?,
        payloadObject: JSONObject?
    ) {
        // eventType must not be null, because the !! throws before any event is logged.
        // ClevertapEventLogger receives the type and payload as the observer of a single emitted
        // value, on the calling thread.
        val disposable = Observable.just(9).subscribe(
            ClevertapEventLogger(eventType!!, payloadObject),
            { error -> error.printStackTrace() },
            { }
        )
        disposables.add(disposable)
    }

    override fun refreshView() {

    }
    override  fun initHyperSdk(payload: JSONObject?)
    {
        // Needs a live activity. The page hears 2 when the service is already initialised, and 1
        // when it is still initiating. Otherwise the listener is stored under initiate and the
        // initiating flag is set before initiate runs, so a second call in the meantime answers 1
        // instead of starting again. An initiation error reports 0.
        val activity = getActivity()!!
        val listener = object : PaymentListener {
            override fun onSuccess(data: JSONObject) {

            }

            override fun onStatus(status: Int) {
                evaluateScript(getWebView(), "javascript: callbackHyperSdkInit($status)")
            }

            override fun onError(jsonError: JSONObject) {
                evaluateScript(getWebView(), "javascript: callbackHyperSdkInit(0)")
            }
        }
        AnalyticsTracker.logEvent("juspay|init", null)
        if (HyperSdkManager.getHyperService().isInitialised()) {
            Log.d("HyperSdkManager", "hyper service init is already done.")
            AnalyticsTracker.logEvent("juspay|init|callback|success", null)
            listener.onStatus(2)
        } else if (HyperSdkManager.initiating) {
            Log.d("HyperSdkManager", "hyper service init is already in progress.")
            AnalyticsTracker.logEvent("juspay|init|callback|success", null)
            listener.onStatus(1)
        } else {
            HyperSdkManager.callbacks["initiate"] = listener
            HyperSdkManager.initiating = true
            Log.d("HyperSdkManager", "hyper service init is called. payload $payload")
            HyperSdkManager.getHyperService().initiate(activity, payload, HyperSdkManager.callback)
        }
    }
    override fun resetPayment() {
    }

    override fun terminateHyperSdk() {
        // The page is told about termination right after terminate is called, and it is not told
        // whether anything was running.
        Log.d("HyperSdkManager", "terminating hyper service.")
        AnalyticsTracker.logEvent("juspay|terminate", null)
        HyperSdkManager.getHyperService().terminate()
        evaluateScript(getWebView(),"javascript: callbackHyperTerminate()")
    }

    override fun setSubscribeBack(subscribeBack: Boolean?) {
        // The stored value is echoed back to the page, so it learns what the bridge will use.
        backButtonSubscribed = subscribeBack ?: false
        evaluateScript(getWebView(), "javascript: callbackOnSubscribeBackButton($backButtonSubscribed)")
    }

    /** The phone's contacts that key 68 loaded (the screen's onContactsLoaded) go to the page. */
    fun sendContacts(contacts: List<Contact>) {
        evaluateScript(getWebView(), "javascript: callbackAppsContacts(" + Gson().toJson(contacts) + ")")
    }

    override fun searchContacts(contact: String?) {
        // The contacts whose name holds the text (all of them for an empty or "null" text) go to
        // the page with the text they answer; a refusal or a failed read reports a failure.
        val failure = { _: Throwable? -> evaluateScript(getWebView(), "javascript: callbackPermissionFailure(false, '{}')") }
        getPermissionManager().requestPermission(Manifest.permission.READ_CONTACTS, 1894, false)
            .subscribe { result ->
                if (!result.granted || getActivity() == null) failure(null)
                else contactProvider.loadContacts(getActivity()!!, contact, { contacts ->
                    evaluateScript(getWebView(), "javascript: containerCallback('" + escapeJs(contact) +
                            "', '" + escapeJs(Gson().toJson(contacts)) + "')")
                }, failure)
            }.also { disposables.add(it) }
    }
    override fun requestPhoneStatePermission() {
        val map = HashMap<String,Boolean>()
        // The page receives an object whose only key is READ_PHONE_STATE, set to the user's
        // answer, through onCheckPermissionsStatus.
        getPermissionManager().requestPermission(android.Manifest.permission.READ_PHONE_STATE, 1001, false)
            .subscribe { result ->
                map["READ_PHONE_STATE"] = result.granted
                sendPermissionStatus(map)
            }.also { disposables.add(it) }
    }

    override fun verifyPhone(mobile: String?) {
        // SimInfoCallback receives the permission answer, together with a fresh empty map and this
        // bridge, and replies to the page on its own.
        getPermissionManager().requestPermission(Manifest.permission.READ_PHONE_STATE, 1001, false)
            .subscribe(SimInfoCallback(HashMap(), this))
            .also { disposables.add(it) }
    }


    fun openSmsApp(mobile: String, msg: String?) {
        // smsto: with sms_body fills in a message without sending it. When no app handles SENDTO,
        // neither callback reaches the page.
        val activity = getActivity() ?: return
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("smsto:".plus(mobile))
        intent.putExtra("sms_body", msg)
        if (intent.resolveActivity(activity.packageManager) != null) {
            try {
                activity.startActivity(intent)
                evaluateScript(
                    getWebView(),
                    "javascript: callbackMessageSent()"
                )
            } catch (e: Exception) {
                notifyMessageFailed()
            }
        }
    }

    fun notifyMessageFailed() {
        // Needs the activity to read the string, so with no activity nothing is sent.
        val activity = getActivity() ?: return
        evaluateScript(
            getWebView(),
            "javascript: callbackMessageFailed('" + activity.getString(
                R.string.something_went_wrong
            ) + "')"
        )
    }

    override fun requestLocationPermission() {
        // The permission answer is not checked. Only when supportData is set is its routingKey, or
        // an empty string, passed to LocationAccessCallback.
        getPermissionManager().requestPermission(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            1892, true
        )
            .subscribe { _ ->
                if (supportData != null) {
                    val disposable = Observable.just(12)
                        .map { supportData?.routingKey ?: "" }
                        .subscribe(LocationAccessCallback(this))
                    disposables.add(disposable)
                }
            }.also { disposables.add(it) }
    }

    override fun startOtpAutoRead(lapseTime: Long?) {
        synchronized(this) {
            // A pending read blocks new ones. The first app signature hash goes to the page first,
            // so it can match the OTP message.
            if (smsReceiver == null && getActivity()!=null) {
                val appSignatures: String = AppSignatureHasher.getAppSignatureHashes(
                    getActivity()!!
                )[0] as String
                evaluateScript(
                    getWebView(),
                    "javascript: callbackAppsignForInitOtpAutoread('" + appSignatures + "')"
                )

                val contextActivity = getActivity() as AppCompatActivity
                // A page calls on WebView's own thread; the reader watches the screen's lifecycle,
                // which only the main thread may do.
                contextActivity.runOnUiThread {
                    // Each response, success or error, releases and clears the receiver, so one
                    // read serves one OTP. The no-argument Handler binds to the current thread's
                    // looper, here the main thread, and posts DispatchRunnable after lapseTime, or
                    // 90,000 ms by default.
                    smsReceiver = SmsRetrieverReceiver(contextActivity
                    ) { response ->
                        val webView = getWebView()
                        if (response.success) {
                            evaluateScript(
                                webView,
                                "javascript: callbackOtpSuccess('" + response.otp + "')"
                            )
                        } else {
                            evaluateScript(
                                webView,
                                "javascript: callbackOtpError('" + (response.error
                                    ?: "") + "')"
                            )
                        }
                        val receiver = smsReceiver
                        if (receiver != null) {
                            receiver.release()
                            smsReceiver = null
                        }
                    }
                    Handler().postDelayed(DispatchRunnable(0, this), (lapseTime ?: 90000L))
                }
            }
        }
    }

    companion object {
        /**
         * Lets code that holds only a bridge and a helper dismiss the helper on the UI thread,
         * whatever thread it is running on.
         */
        @JvmStatic
        fun dismissOnUiThread(bridge: JsBridge, helper: AppHelper) {
            bridge.getActivity()?.runOnUiThread {
                helper.dismiss()
            }
        }
    }

}
