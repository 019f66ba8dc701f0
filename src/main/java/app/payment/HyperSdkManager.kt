/*
 * Keeps one process-wide session with the HyperServices payment SDK. It supplies the SDK's extra
 * views and turns its JSON events into loader changes and listener calls. initHyperService must
 * run before getHyperService is called. getEmbeddedWebView must be set before the SDK asks for a
 * header view while a deeplink is pending. Events reach callback.onEvent, which passes results to
 * handleInitResult or handlePaymentResult; these call the listeners in callbacks. pendingDeeplink
 * is shared by getMerchantView, the hide_loader branch and handlePaymentResult.
 */
package app.payment

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsTracker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanotec.club.R
import com.quanotec.club.helperPackages.base.ClubApplication
import `in`.juspay.hypersdk.core.MerchantViewType
import `in`.juspay.hypersdk.data.JuspayResponseHandler
import `in`.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter
import `in`.juspay.services.HyperServices
import org.json.JSONObject
import web.container.WebViewContainer
import web.container.WebViewHost

@SuppressLint("StaticFieldLeak")
object HyperSdkManager {
    /**
     * Set only by initHyperService; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var hyperService: HyperServices
    /**
     * Only the keys "initiate" and "paymentPage" are read here; if a key has no listener, that
     * result is dropped.
     */
    val callbacks = mutableMapOf<String, PaymentListener>()

    /**
     * Called with the pending deeplink to build the header view; it is lateinit, so it must be
     * assigned before such a request.
     */
    lateinit var getEmbeddedWebView: (String) -> WebViewContainer

    /**
     * handleInitResult resets this to false on every initiate_result, whether it reports an error
     * or not.
     */
    var initiating: Boolean = false
    /**
     * While this is non-null, hide_loader events are ignored; getMerchantView and
     * handlePaymentResult clear it.
     */
    var pendingDeeplink: String? = null

    val callback = object : HyperPaymentsCallbackAdapter() {
        override fun getMerchantView(
            viewGroup: ViewGroup,
            viewType: MerchantViewType
        ): View? {
            var view: View? = null
            Log.d("HyperSdkManager", "merchant type ${viewType.name}")
            when (viewType) {
                MerchantViewType.HEADER_ATTACHED -> {
                    // The deeplink is used once: it is cleared before the view is built, so a
                    // later header request returns null and only logs.
                    pendingDeeplink?.also {
                        pendingDeeplink = null
                        view = getEmbeddedWebView.invoke(it)
                    }?: Log.d("HyperSdkManager", "micro webview deeplink is null.")
                }
                MerchantViewType.FOOTER, MerchantViewType.FOOTER_ATTACHED -> {
                    // attachToRoot is false, so the view is returned unattached and viewGroup only
                    // supplies layout params.
                    view = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_payment_footer, viewGroup, false)
                }
                else -> Unit
            }

            return view
        }

        override fun onEvent(jsonObject: JSONObject, psCallback: JuspayResponseHandler?) {
            Log.d("HyperSdkManager", "onEvent json data: $jsonObject")
            try {
                // get throws when "event" is absent, and the catch below records it; a non-string
                // value matches no branch and is logged as unknown.
                val eventData = jsonObject.get("event")
                if(eventData == "show_loader"){
                    // Only a current activity that implements WebViewHost is updated, and the
                    // change is posted to its UI thread.
                    val activity = ClubApplication.currentActivity()
                    if(activity is WebViewHost){
                        activity.runOnUiThread { activity.showPaymentLoading() }
                    }
                } else if(eventData == "hide_loader"){
                    // The loader stays up while a deeplink waits for the header view; a
                    // hide_loader after it is used or cleared hides it.
                    if(pendingDeeplink != null) return
                    val activity = ClubApplication.currentActivity()
                    if(activity is WebViewHost){
                        activity.runOnUiThread { activity.hidePaymentLoading() }
                    }
                } else if(eventData == "initiate_result"){
                    // A missing payload makes !! throw into the catch, so initiating stays
                    // unchanged and no listener is told.
                    handleInitResult(jsonObject.optJSONObject("payload")!!)
                } else if("process_result" == eventData){
                    // The whole event is passed, since the error flag sits at its top level and
                    // the result data under "payload".
                    handlePaymentResult(jsonObject)
                } else {
                    FirebaseCrashlytics.getInstance().log("juspay: $jsonObject")
                }
            } catch (e: Exception){
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    fun getHyperService(): HyperServices {
        return hyperService
    }

    fun initHyperService(activity: FragmentActivity) {
        // Only the first call creates the service. Later calls from other activities move that
        // instance onto the calling activity.
        if(!::hyperService.isInitialized) {
            hyperService = HyperServices(activity)
        } else {
            hyperService.resetActivity(activity)
        }

        Log.d("HyperSdkManager", "Hyper service is created by ${activity::class.java.simpleName}.")
    }

    /**
     * optBoolean reads a missing error flag as false, so a payload without one counts as success.
     */
    private fun handleInitResult(payload: JSONObject) {
        // check error for initiate
        initiating = false

        if(payload.optBoolean("error")) {
            AnalyticsTracker.logEvent("juspay|init|callback|error", null)
            callbacks["initiate"]?.onError(payload)
        } else {
            AnalyticsTracker.logEvent("juspay|init|callback|success", null)
            // Success reports 2 when the service says it is initialised, otherwise 0.
            callbacks["initiate"]?.onStatus(if(getHyperService().isInitialised) 2 else 0)
        }
    }

    /**
     * Example: {"error":false,"payload":{...}} gives onSuccess with the inner object;
     * {"error":true}, or no payload object, gives onError with the whole event.
     */
    private fun handlePaymentResult(payload: JSONObject) {
        if(payload.optBoolean("error")){
            AnalyticsTracker.logEvent("juspay|process|callback|error", null)
            callbacks["paymentPage"]?.onError(payload)
        }
        else {
            var data: JSONObject? = payload.optJSONObject("payload")
            if (data != null) {
                AnalyticsTracker.logEvent("juspay|process|callback|success", null)
                callbacks["paymentPage"]?.onSuccess(data)
            }
            else {
                AnalyticsTracker.logEvent("juspay|process|callback|error", null)
                callbacks["paymentPage"]?.onError(payload)
            }
        }
        // Cleared after every result, so a later hide_loader can hide the loader and the old
        // deeplink never reaches a later header.
        pendingDeeplink = null
    }
}
