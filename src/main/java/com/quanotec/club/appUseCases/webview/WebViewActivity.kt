/*
 * Shows a web page inside a WebView and links it to native features through a JavaScript bridge.
 * onCreate reads route data from the "extra" bundle and configures the WebView. It then registers
 * the bridge under a fixed interface name, starts the Hyper service and records analytics. Back
 * presses, activity results, permission results and contacts are passed to the Hyper service or to
 * the bridge, each with its own precedence. loadMainUrl runs the certificate check on the IO
 * dispatcher before loading the page on the main thread. onDestroy removes the interface and
 * destroys the WebView.
 */
package com.quanotec.club.appUseCases.webview

import app.analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.ComposeView
import callbacks.ActivityCallbacks
import com.quanotec.club.helperPackages.contact.Contact
import com.quanotec.club.helperPackages.contact.ContactPermissionHelper
import com.quanotec.club.helperPackages.customviews.BpWebViewWrapper
import com.quanotec.club.helperPackages.customviews.LoaderContainerView
import app.feature.FeatureActivity
import app.webbridge2.JsBridgeHandler
import app.webbridge2.JsCallbacks
import app.webbridge2.JsBridge as JsInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import layouts.WebViewBinding
import app.network.ApiServices
import okhttp3.Response
import okhttp3.ResponseBody
import certificate.pinning.WebCertificateUtils
import app.payment.HyperSdkManager
import app.permissions2.LoginNavigator
import app.prefs.AppPreferences
import routing.WebRoutingManager
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import app.config.AppConfig
import androidx.viewbinding.ViewBindings
import app.webbridge.JsBridge
import app.webbridge.WebBridgeProvider
import web.container.WebViewContainer
import webview.ActivityWebViewClient
import webview.BackClickListener
import webview.FinishAction
import webview.RouteLoadAction
import webview.WebFileChooserClient
import webview.WebViewContent
import webview.WebViewPresenterImpl
import com.quanotec.club.R

@SuppressLint("CheckResult")
class WebViewActivity : FeatureActivity(), JsBridgeHandler, ActivityCallbacks, WebBridgeProvider {
    /**
     * onCreate registers the interface under this name and onDestroy removes it by the same name,
     * so both calls must see one value.
     */
    val javascriptInterfaceName = "javascript_obj"
    /**
     * The four web fields below are read from the "extra" bundle in onCreate and stay null when
     * their keys are absent.
     */
    var bundleKey: String? = null
    var webRoute: String? = null
    var webId: String? = null
    var webSource: String? = null
    /**
     * reloadUrl sets this back to false before it tries a reload.
     */
    var errorOccurred = false
    /**
     * Stays null when the wrapper has no WebView. Most uses check for null, but getBridge forces
     * it with !! and throws in that case.
     */
    var jsBridge: JsBridge? = null
    var isClubPage = false
    /**
     * Assigned first in onCreate. setScreenTitle and getEmbeddedView read it, so neither may run
     * earlier.
     */
    lateinit var binding: WebViewBinding
    lateinit var webViewPresenter: WebViewPresenterImpl
    var webView: WebView? = null
    /**
     * reloadUrl reloads this address. When it is null, a reload only clears errorOccurred.
     */
    var url: String? = null
    var extraBundle: Bundle? = null
    /**
     * The navigator is built on first access, which in this class happens only after a successful
     * logout.
     */
    val loginNavigator: Lazy<LoginNavigator> = lazy { LoginNavigator(this) }


    companion object {
        const val DUMMY_INDEX = 0
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        AnalyticsTracker.trackEvent(
            "web_screen",
            mapOf("marketing_event" to "yes")
        )
        binding.backButton.setOnClickListener(BackClickListener(this@WebViewActivity))
        // A missing "extra" bundle becomes an empty Bundle, so the reads below yield null instead
        // of throwing.
        extraBundle = intent?.extras?.getBundle("extra") ?: Bundle()
        bundleKey = extraBundle?.getString("key");
        webRoute = extraBundle?.getString("wroute");
        webId = extraBundle?.getString("wid");
        webSource = extraBundle?.getString("wsource");
        setScreenTitle("")
        val chromeClient = WebFileChooserClient(this@WebViewActivity)
        webView = binding.webViewWrapper.webView
        // When there is no WebView, only the loader is hidden. No settings, bridge, interface or
        // clients are installed, and jsBridge stays null.
        if (webView == null) {
            onWebViewUnavailable()
        } else {
            // A launch with CAME_FROM_DEV_CONSOLE set to true bypasses the HTTP cache. Otherwise
            // the default cache mode stays.
            if (intent.getBooleanExtra("CAME_FROM_DEV_CONSOLE", false)) webView!!.settings.cacheMode =
                WebSettings.LOAD_NO_CACHE
            // The page needs JavaScript and DOM storage enabled to use the bridge. Media may also
            // start without a user gesture.
            webView!!.settings.javaScriptEnabled = true
            webView!!.settings.setDomStorageEnabled(true)
            webView!!.settings.loadsImagesAutomatically = true
            webView!!.settings.mediaPlaybackRequiresUserGesture = false
            // The bridge shares the same chrome client installed below. It carries the key, route
            // and id from the extras, but not the source. It also holds the FrameLayout used for
            // the Hyper SDK view.
            jsBridge = JsBridge(
                this@WebViewActivity,
                webView!!, chromeClient
            ).apply {
                supportData = JsBridge.WebSupportData(
                    bundleKey,
                    webRoute,
                    webId
                )
                hyperSdkView = binding.hyperSdkFl
            }
            webView!!.addJavascriptInterface(
                JsInterface(jsBridge!!),
                javascriptInterfaceName
            )
            webView!!.webChromeClient = chromeClient
            webView!!.webViewClient = ActivityWebViewClient(this@WebViewActivity)
        }
        // This runs in both branches. onActivityResult, onBackPressed and onDestroy later call
        // getHyperService without any guard.
        HyperSdkManager.initHyperService(this@WebViewActivity)
        try {
            // Only non-null values become entries. For example, with only wroute="a" the event is
            // sent with {subroute=a}, and webId is never sent.
            val map: HashMap<String, String> = HashMap<String, String>().apply {
                bundleKey?.let { put("key", it) }
                webRoute?.let { put("subroute", it) }
                webSource?.let { put("wsource", it) }
            }
            AnalyticsTracker.trackEvent("dynamic_page_open", map);
        } catch (e: Exception) {
            // analytics failures must not block the screen
        }

        setScreenTitle("")
        // Route loading receives finish and route-load actions, both bound to this activity.
        WebRoutingManager.loadRoutes(FinishAction(this@WebViewActivity), RouteLoadAction(this@WebViewActivity))
        webViewPresenter = WebViewPresenterImpl(this@WebViewActivity)

        binding.composeView.setContent {
            WebViewContent(this@WebViewActivity)()
        }
    }

    private fun inflateBinding(): WebViewBinding {
        // The view is inflated without a parent. Every lookup below throws through missingView if
        // its id is absent. bottom_sheet_compose is checked but not kept, and the root must be a
        // LoaderContainerView for the cast to succeed.
        val root = layoutInflater.inflate(R.layout.activity_base_web_view, null, false)
        ViewBindings.findChildViewById(root, R.id.bottom_sheet_compose) as ComposeView? ?: missingView(root, R.id.bottom_sheet_compose)
        val webViewWrapper = ViewBindings.findChildViewById(root, R.id.club_web_view) as BpWebViewWrapper? ?: missingView(root, R.id.club_web_view)
        val composeView = ViewBindings.findChildViewById(root, R.id.compose_view) as ComposeView? ?: missingView(root, R.id.compose_view)
        val hyperSdkFl = ViewBindings.findChildViewById(root, R.id.hyper_sdk_fl) as FrameLayout? ?: missingView(root, R.id.hyper_sdk_fl)
        val toolbar = ViewBindings.findChildViewById(root, R.id.web_header) as LinearLayout? ?: missingView(root, R.id.web_header)
        val backButton = ViewBindings.findChildViewById(root, R.id.web_back_button) as AppCompatImageView? ?: missingView(root, R.id.web_back_button)
        val titleText = ViewBindings.findChildViewById(root, R.id.web_header_heading) as TextView? ?: missingView(root, R.id.web_header_heading)
        return WebViewBinding(root as LoaderContainerView, webViewWrapper, composeView, hyperSdkFl, toolbar, backButton, titleText)
    }

    private fun missingView(view: View, id: Int): Nothing {
        // getResourceName gives the full name, so the message reads like "Missing required view
        // with ID: com.quanotec.club:id/web_header".
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
    }

    /** The title bar's text (the page sets its heading through the bridge's header call). */
    private fun setScreenTitle(title: String) {
        binding.titleText.text = title
    }

    /** The wrapper shows its own message when no WebView could be made; the loader goes. */
    private fun onWebViewUnavailable() {
        hideProgress()
    }


    override fun onStart() {
        super.onStart()
        // This is reassigned on every start, so the Hyper SDK gets embedded containers from the
        // most recently started instance.
        HyperSdkManager.getEmbeddedWebView = ::getEmbeddedView
    }

    override fun getBridge(): JsBridge {
        // This throws a NullPointerException when onCreate found no WebView.
        return jsBridge!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Hyper service receives only results that carry data. The bridge receives every
        // result, including those with null data.
        if (data != null)
            HyperSdkManager.getHyperService().onActivityResult(requestCode, resultCode, data)
        jsBridge?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The interface is removed and the cache cleared before destroy. The field still points at
        // the destroyed WebView afterwards.
        if (webView != null) {
            webView!!.removeJavascriptInterface(javascriptInterfaceName)
            webView!!.clearCache(true)
            webView!!.destroy()
        }
        HyperSdkManager.getHyperService().resetActivity(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // A back press the Hyper service consumes stops here. Otherwise, a page subscribed to back
        // presses gets callbackSubscribeBackPressed() in place of closing. Without a subscription,
        // the bridge's activity is finished, and nothing happens if getActivity returns null.
        if (HyperSdkManager.getHyperService().onBackPressed()) return
        if (jsBridge != null) {
            if (!jsBridge!!.backButtonSubscribed) {
                jsBridge!!.getActivity()?.finish()
            } else JsCallbacks.evaluateScript(
                jsBridge!!.getWebView(),
                "javascript: callbackSubscribeBackPressed()"
            )
        } else finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (jsBridge != null && jsBridge!!.getActivity() != null) {
            jsBridge!!.getWebView()
        }
    }

    private fun getEmbeddedView(attr: String): WebViewContainer {
        // Each call creates a new container that draws into the same hyperSdkFl frame.
        return WebViewContainer(this, attr).apply {
            setHyperSdkView(binding.hyperSdkFl)
        }
    }

    override fun loadContacts() {
        // This activity serves as the helper's callback, so loaded contacts come back through
        // onContactsLoaded.
        ContactPermissionHelper(
            context = this@WebViewActivity,
            callback = this@WebViewActivity,
            permissionsManager = permissionsManager,
            fragmentManager = supportFragmentManager,
            lifecycleOwner = this@WebViewActivity
        )
    }

    override fun onContactsLoaded(contacts: ArrayList<Contact>) {
        // Contacts are dropped when there is no bridge.
        jsBridge?.sendContacts(contacts)
    }

    override fun reloadUrl() {
        // Clears the error flag even when url is null; then no reload happens.
        errorOccurred = false

        if (url != null) {
            loadMainUrl(url!!)
        }

    }


    fun loadMainUrl(mainUrl: String) {
        Log.d("WebViewActivity", "MAIN URL $mainUrl")
        // Each call starts its own coroutine, so two quick calls give two independent checks and
        // two loads, in whatever order the checks finish.
        CoroutineScope(Dispatchers.Main).launch {
            val response: Response? = CoroutineScope(Dispatchers.IO).async {
                WebCertificateUtils.verifySSLPinning(mainUrl)
            }.await()
            // the page is loaded whether or not the request returned a response; the checked
            // response is only closed
            response?.close()
            webView?.loadUrl(mainUrl)
        }
    }

    override fun logout() {
        // On success, the token is emptied in both AppConfig and preferences before login opens.
        // finishAffinity then closes every activity of this task affinity below this one, not just
        // this screen.
        ApiServices.homeApi.value.logout()!!.unwrapRetrofitResponse().observeOnMain()
            .subscribe(
                { _: Any? ->
                    AppConfig.loginToken = ""
                    AppPreferences.putString("tpclub_login_token", "")
                    loginNavigator.value.openLogin()

                    finishAffinity()
                }, { _: Throwable ->
                }
            )
     }
}
