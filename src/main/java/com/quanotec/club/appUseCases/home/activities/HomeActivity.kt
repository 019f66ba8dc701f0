/*
 * Runs the home screen as a WebView page behind an optional app lock. onCreate sets up the view
 * binding, the payment SDK and the lock helper. It then calls checkAppLock, which calls initHome
 * either at once or after a device-credential, biometric or unlock-dialog success. initHome
 * configures the WebView and its JavaScript bridge and calls parseBaseUrl, which splits currentUrl
 * into routeKey and extras for loadDynamicPage. loadDynamicPage resolves routeKey through
 * WebRoutingManager and then opens another app, finishes, or loads the built URL. Back presses,
 * new intents and activity results are later passed to the payment SDK, the bridge or the page.
 */
package com.quanotec.club.appUseCases.home.activities

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quanotec.club.R
import com.quanotec.club.appUseCases.home.broadcastReceiver.SilentRefreshReceiver
import com.quanotec.club.helperPackages.base.ClubApplication
import com.quanotec.club.helperPackages.contact.Contact
import com.quanotec.club.helperPackages.managers.user.UserInfoData
import com.quanotec.club.helperPackages.utils.location.handlers.LocationHandler

import `in`.juspay.services.HyperServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.analytics.AnalyticsTracker
import app.network.ApiServices
import app.applock.BiometricPromptHelper
import app.applock.LockPreferences
import app.applock.LockStateChecker
import app.feature.FeatureActivity
import callbacks.ActivityCallbacks
import components.LoadingIndicator
import app.onboarding.compose.UpgradeBottomSheet
import util.AppState
import databinding.ActivityHomeBinding
import app.permissions2.AppUtils
import app.permissions2.LoginNavigator
import app.permissions2.SimInfoReader
import home.BroadcastManager
import home.HomeEventListener
import home.ui.HomeOverlayContent
import home.ui.HideBottomSheetAction
import home.ui.HomeWebViewClient
import home.ui.IgnoreErrorCallback
import home.ui.LogoutCallback
import home.ui.ShowLatestVersionToastAction
import home.ui.UpgradeResultHandler
import home.ui.hideToastAfterDelay
import home.ui.NativeCallback
import listeners.HomeAnalyticsListener
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import app.rxutil.withLifecycle
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.permissions.NotificationPromptDialog
import app.permissions.ResultConsumer
import app.prefs.PostNotifViewed
import app.prefs.AppPreferences
import app.prefs.RemoveKey
import routing.WebRoutingManager
import routing.DeepLinkRouter
import sim.SimState
import app.logging.CrashLogger
import app.payment.HyperSdkManager
import app.permissions2.PermissionsManager
import app.remoteconfig.FirebaseRemoteVersion
import app.unlock.UnlockDialogFragment
import session.UserSession
import web.container.WebViewContainer
import app.webbridge.JsBridge as WebManager
import app.webbridge.WebBridgeProvider
import app.webbridge2.JsBridge
import app.webbridge2.JsCallbacks
import webview.WebFileChooserClient
import java.lang.ref.WeakReference

/**
 * Implements the callbacks that the bridge, broadcast manager and overlay helpers call into.
 * getBridge hands out webManager, which stays null until initHome finds a WebView in the layout.
 */
class HomeActivity : FeatureActivity(), HomeEventListener, HomeAnalyticsListener, NativeCallback, WebBridgeProvider, ActivityCallbacks {

    /**
     * Values of the wsource, wid and wroute extras, read in loadDynamicPage and passed on to
     * analytics and to the bridge's support data.
     */
    private var source: String? = null
    private var webId: String? = null
    private var extras: Bundle? = null
    var errorOccurred = false

    /**
     * Holds the last no-internet toast, so that a new one first cancels it instead of stacking.
     * onPause and onDestroy also cancel it.
     */
    private var noInternetToast: Toast? = null

    /**
     * Set from the tp_club_page extra in handleIntent. On an upgrade, true picks a full reload of
     * currentUrl over asking the page to run updateServiceWorker.
     */
    var reloadOnUpgrade = false

    private var renderedFlag = false

    /**
     * Assigned in onCreate before checkAppLock, so initHome and getEmbeddedView can read it.
     */
    lateinit var binding: ActivityHomeBinding
    /**
     * Created in initHome only when the wrapper holds a WebView. Until then, every safe call on it
     * does nothing.
     */
    private var webManager: WebManager? = null
    var webView: WebView? = null

    /**
     * Value of the key query parameter of currentUrl, set by parseBaseUrl. It is an empty string
     * when currentUrl has no key parameter.
     */
    private var routeKey: String? = null
    private var webRoute: String? = null

    /**
     * Name under which JsBridge is exposed to page scripts. onDestroy removes the interface under
     * this same name, so the two must stay equal.
     */
    val javascriptInterfaceName = "javascript_obj"

    /**
     * Kept as the Lazy object itself rather than a delegate, so callers read .value.
     * handleDeepLinkIntent routes through its activity.
     */
    val loginNavigator = lazy { LoginNavigator(this) }
    /**
     * Created on first use. initHome stores the silent_refresh receiver on it, onDestroy
     * unregisters that receiver, and onRemoteConfigFetched shows the update sheet through it.
     */
    val broadcastManager by lazy { BroadcastManager(this, this, SavedStateHandle()) }

    /**
     * Routes a deep link that comes from native code, then removes the stored af_deeplink key. It
     * is ignored once the activity is finishing or destroyed.
     */
    override fun onNativeMessage(deepLink: String) {
        if (isDestroyed || isFinishing) {
            return
        }

        DeepLinkRouter.route(this, deepLink)
        AppPreferences.edit(RemoveKey("af_deeplink"))
    }

    override fun getBridge(): WebManager? = webManager

    /** Key 68's contacts go to the page. */
    override fun onContactsLoaded(contacts: ArrayList<Contact>) {
        webManager?.sendContacts(contacts)
    }

    /**
     * Intent extra keys read by handleIntent. An intent whose reason is Upgrade and whose action
     * is ShowToast starts the cache refresh.
     */
    val reasonExtra = "reason"
    val actionExtra = "action"

    /**
     * Gates initHome behind the lock type stored under lock_type. device_lock, pattern and pin use
     * the device credential prompt. face and biometric use the biometric prompt, with the unlock
     * dialog as fallback. Any other value, including the none default, goes on at once. A failed
     * prompt only means initHome is not called here.
     */
    fun checkAppLock() {
        if (!appLockManager.lockStateChecker.isLockEnabled()) {
            initHome()
            return
        }
        val onFallback = {
            showUnlockDialog()
        }
        val onAuthComplete = { success: Boolean ->
            if (success) {
                // runOnUiThread keeps initHome, which touches views and the WebView, on the main
                // thread, whichever thread reports the result.
                runOnUiThread { initHome() }
            }
        }
        val lockStateChecker = appLockManager.lockStateChecker
        if (!lockStateChecker.isLockEnabled()) {
            onAuthComplete(true)
        } else {
            // A null stored value is treated like the none default, so the screen opens without a
            // prompt.
            val lockType = lockStateChecker.lockPreferences.prefs.getString("lock_type", "none") ?: "none"
            when (lockType) {
                "device_lock", "pattern", "pin" -> {
                    appLockManager.promptDeviceCredential(this, onAuthComplete)
                }

                "face", "biometric" -> {
                    appLockManager.authenticate(this, onFallback, onAuthComplete)
                }

                else -> {
                    onAuthComplete(true)
                }
            }
        }
    }

    /**
     * Routes the intent's data URI, if it has one, through DeepLinkRouter. It is called from
     * onCreate and onNewIntent, before and apart from the home page setup.
     */
    fun handleDeepLinkIntent(intent: Intent?) {
        intent ?: return
        intent.data?.let {
            DeepLinkRouter.route(loginNavigator.value.activity, it.toString())
        }
    }

    /**
     * Reads wroute, wid and wsource from extras, which parseBaseUrl must have set first. It gives
     * them with routeKey to the bridge before the route lookup. Analytics failures are swallowed,
     * so they cannot stop the page load.
     */
    fun loadDynamicPage() {

        webRoute = extras!!.getString("wroute")
        webId = extras!!.getString("wid")
        source = extras!!.getString("wsource")
        webManager?.supportData = WebManager.WebSupportData(routeKey, webRoute, webId)

        try {
            val params = hashMapOf<String, String>()
            routeKey?.let { params["key"] = it }
            webRoute?.let { params["subroute"] = it }
            source?.let { params["wsource"] = it }
            AnalyticsTracker.trackEvent("dynamic_page_open", params)
        } catch (e: Exception) {
        }

        showProgress("")

        // The first lambda handles a failed route load. It replaces any earlier toast, hides the
        // progress and shows the Compose no-internet screen in home_compose_view. The trailing
        // lambda handles the loaded routes.
        WebRoutingManager.loadRoutes(
            {
                noInternetToast?.cancel()
                Toast.makeText(
                    this@HomeActivity,
                    "No internet connection. Please check your network.",
                    Toast.LENGTH_LONG
                ).also {
                    it.show()
                    noInternetToast = it
                }
                hideProgress()
                val composeView = findViewById<ComposeView>(R.id.home_compose_view)
                // The no-internet screen's retry hides it and loads the page again.
                val content = NoInternetContent(composeView, this@HomeActivity)
                composeView.setContent {
                    content()
                }
                composeView.visibility = View.VISIBLE
            }
        ) { _ ->
            val routes = WebRoutingManager.routes
            // The route is looked up only when CrashLogger.isValid accepts routeKey. An unknown or
            // inactive route, or one whose URL fails the same check, shows an error toast and
            // closes the screen. Example: the default currentUrl gives routeKey home-v2, which is
            // looked up in routes.
            val route = if (CrashLogger.isValid(routeKey)) routes[routeKey] else null
            if (route == null || !route.isActive || !CrashLogger.isValid(route.url)) {
                Toast.makeText(
                    this@HomeActivity,
                    getString(R.string.something_went_wrong),
                    Toast.LENGTH_LONG
                ).show()
                finish()
            } else {
                val mainUrlBuilder = Uri.parse(route.url)
                    .buildUpon()
                // External routes marked for redirect open in another app with the auth params
                // added, and this screen finishes without loading anything.
                if (route.isExternalLink && route.isRedirectExternal) {
                    AppUtils.appendQueryParams(mainUrlBuilder, AppUtils.getAuthParams())
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            mainUrlBuilder.build().toString().toUri()
                        )
                    )
                    finish()
                } else {
                    // Inside the app, external links get the auth params and internal links get
                    // the default params. The extras bundle is then appended through
                    // getBundleParams, so the values parsed from currentUrl reach the loaded page
                    // too.
                    AppUtils.appendQueryParams(
                        mainUrlBuilder,
                        if (route.isExternalLink) {
                            AppUtils.getAuthParams()
                        } else {
                            AppUtils.getDefaultParams()
                        }
                    )
                    AppUtils.appendQueryParams(mainUrlBuilder, AppUtils.getBundleParams(extras!!))
                    val mainUrl = mainUrlBuilder.build().toString()
                    // currentUrl now holds the full built URL. handleIntent reloads this URL on an
                    // upgrade, and a later parseBaseUrl parses it, with the params that were
                    // added.
                    currentUrl = mainUrl
                    Log.d("HomeActivity", "MAIN URL $mainUrl")
                    CoroutineScope(Dispatchers.Main).launch {
                        webView?.loadUrl(mainUrl)
                    }
                }
            }
        }
    }

    /**
     * Start URL. initHome replaces it with appConfig.homeURI when that is present, loadDynamicPage
     * replaces it with the built page URL, and parseBaseUrl reads it.
     */
    var currentUrl = "exampleapp://dynamic?key=home-v2"

    /**
     * Reruns the whole parse-and-load sequence from whatever currentUrl holds at that moment.
     */
    override fun onInitRequested() {
        parseBaseUrl()
    }

    val pdfViewerUrl = "exampleapp://dynamic?key=home-v2&wroute=pdf-viewer"

    val tpClubUrl = "https://app.example"

    fun parseBaseUrl() {
        currentUrl.toUri().run {
            routeKey = if (queryParameterNames.contains("key")) {
                getQueryParameter("key")
            } else {
                ""
            }
        }

        extras = AppUtils.parseQueryParams(currentUrl)

        loadDynamicPage()
    }

    /**
     * While visible, shows a loading indicator at the bottom of the screen and asks for the
     * notification permission. LaunchedEffect(Unit) does not run again on recomposition, only
     * after the loader leaves composition and comes back.
     */
    @Composable
    fun renderLoaderContent(isVisible: Boolean) {
        if (isVisible) {
            LaunchedEffect(Unit) {
                requestNotificationPermission()
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 16.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                LoadingIndicator(stringResource(R.string.string_loading))
            }
        }
    }

    /**
     * Shows the upgrade sheet. Its result handler and hide action are both built with this
     * activity.
     */
    @Composable
    fun renderOverlay(isVisible: Boolean) {
        UpgradeBottomSheet(
            isVisible,
            UpgradeResultHandler(this),
            HideBottomSheetAction(this),
        )
    }

    /**
     * On an Upgrade/ShowToast intent, clears the WebView cache and history and waits one second in
     * lifecycleScope, which is cancelled on destroy. It then either reloads currentUrl or runs
     * updateServiceWorker in the page. Any other intent only updates reloadOnUpgrade.
     */
    fun handleIntent(intent: Intent) {
        val message = intent.getStringExtra(reasonExtra)
        val type = intent.getStringExtra(actionExtra)
        reloadOnUpgrade = intent.getBooleanExtra("tp_club_page", false)
        if (message == "Upgrade" && type == "ShowToast") {
            showProgress("Upgrading your experience...")
            webView?.run {
                clearCache(true)
                clearHistory()
            }
            lifecycleScope.launch {
                delay(1000L)
                if (reloadOnUpgrade) {
                    webView?.loadUrl(currentUrl)
                } else {
                    webManager?.let {
                        Log.e("CACHE_BURST", "in updateServiceWorker")
                        JsCallbacks.evaluateScript(it.getWebView(), "javascript:updateServiceWorker()")
                    }
                }
            }
        }
    }

    /**
     * Must run after binding and appLockManager are set, and only once the lock has passed. If the
     * layout has no WebView, it hides the progress and returns, so the SIM, network, location,
     * receiver and overlay setup below never runs.
     */
    fun initHome() {
        AppState.appConfig?.homeURI?.let {
            currentUrl = it
        }
        binding.toolbarIcon.setOnClickListener { onBackPressed() }
        var simId = ""
        showProgress("")
        val chromeClient = WebFileChooserClient(this)
        val wrapperWebView = binding.webViewWrapper.webView
        webView = wrapperWebView
        val isWebViewReady = if (wrapperWebView == null) {
            hideProgress()
            false
        } else {
            // Caching is off for the page. Scripts, DOM storage, automatic image loading and media
            // playback without a gesture are enabled for the web app.
            wrapperWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView?.settings?.javaScriptEnabled = true
            webView?.settings?.domStorageEnabled = true
            webView?.settings?.loadsImagesAutomatically = true
            webView?.settings?.mediaPlaybackRequiresUserGesture = false
            // The bridge gets the payment SDK's container view and is exposed to the page as
            // javascript_obj. The same chrome client also serves file choosing.
            val manager = WebManager(this, webView!!, chromeClient)
            webManager = manager
            manager.hyperSdkView = binding.hyperSdkFl
            webView?.addJavascriptInterface(JsBridge(webManager!!), javascriptInterfaceName)
            webView?.webChromeClient = chromeClient
            webView?.webViewClient = HomeWebViewClient(this)
            true
        }
        if (!isWebViewReady) {
            return
        }
        // Runs only after the WebView and bridge exist, because loadDynamicPage writes to
        // webManager and loads into webView.
        runOnUiThread { parseBaseUrl() }

        // Pick the SIM id of the selected slot
        val simList = SimInfoReader.readActiveSimInfo(ClubApplication.context)
        // An entry whose slot number equals SimState.selectedSlot supplies sim_id, and entries
        // without a slot are skipped. With no match, simId stays empty, and that empty value is
        // still stored.
        if (simList != null && simList.size > 0) {
            for (map in simList) {
                if (map["slot"] != null) {
                    if (map["slot"]!!.toInt() == SimState.selectedSlot) {
                        simId = map["sim_id"]!!
                        break
                    }
                }
            }
        }
        SimState.simId = simId
        AppPreferences.putString("simid", simId)

        // On success, the customer info updates UserSession. Errors are only logged. withLifecycle
        // ties the subscription to this activity.
        val disposable = ApiServices.authApi.value.getCustomerInfo().unwrapRetrofitResponse()
                .map<Any?> { UserSession.update(it) }
                .observeOnMain()
            .subscribeWith(ConsumerSingleObserver(
            { },
            { error -> Log.e("HomeActivity", "Customer info request failed", error) }
        ))
        withLifecycle(this, disposable)

        // Set before FeatureActivity.onResume sets it, as the tracking asks for the permission now
        LocationHandler.activityRef = WeakReference(this)
        LocationHandler.startLocationTracking()

        // The receiver is kept on broadcastManager so that onDestroy can unregister it.
        val filter = IntentFilter()
        filter.addAction("silent_refresh")
        broadcastManager.receiver = SilentRefreshReceiver(broadcastManager)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastManager.receiver as SilentRefreshReceiver, filter)

        // Prefetches the payment SDK's hyperpay service with the client id payload, ahead of any
        // payment flow.
        val prefetchPayload = JSONObject()
        prefetchPayload.put("service", "in.juspay.hyperpay")
        val clientPayload = JSONObject()
        clientPayload.put("clientId", "YOUR_JUSPAY_CLIENT_ID")
        prefetchPayload.put("payload", clientPayload)
        HyperServices.preFetch(this, prefetchPayload)

        // The loader and upgrade overlays are composed into loaderComposeView. The launch intent
        // is then handled, so an Upgrade intent also takes effect at start.
        val content = HomeOverlayContent(this)
        binding.loaderComposeView.setContent {
            content()
        }
        handleIntent(intent)
    }

    /**
     * Checks run in this order. Without an internet-capable network, only the toast shows and
     * nothing navigates. Otherwise the payment SDK gets the first chance. Next, the screen
     * finishes unless the page subscribed to back presses, in which case the page's
     * callbackSubscribeBackPressed runs. With no bridge yet, the finish call has no target and
     * nothing happens.
     */
    override fun onBackPressed() {
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val isConnected = connectivityManager.run {
            val network = activeNetwork
            network != null &&
                getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        }
        when {
            !isConnected -> {
                noInternetToast?.cancel()
                Toast.makeText(this, "No internet connection. Please check your network.", Toast.LENGTH_LONG).also {
                    it.show()
                    noInternetToast = it
                }
            }

            HyperSdkManager.getHyperService().onBackPressed() -> {
                // Already handled by the payment SDK
            }

            webManager?.backButtonSubscribed != true -> {
                webManager?.getActivity()?.finish()
            }

            else -> {
                JsCallbacks.evaluateScript(webManager?.getWebView(), "javascript: callbackSubscribeBackPressed()")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        showProgress("")
        // Initialized before anything that calls HyperSdkManager.getHyperService, including back
        // presses and onDestroy.
        HyperSdkManager.initHyperService(this)
        val lockStateChecker = LockStateChecker(this, LockPreferences(this))
        handleDeepLinkIntent(intent)
        // appLockManager (the base's) is lateinit and must be assigned before checkAppLock reads it.
        appLockManager = BiometricPromptHelper(this, lockStateChecker)
        checkAppLock()

        // Logged on every creation, before the lock outcome is known.
        AnalyticsTracker.trackEvent(
            "home_screen",
            mapOf("marketing_event" to "yes")
        )
    }

    /**
     * Releases in this order: the silent_refresh receiver if initHome registered one, then the JS
     * interface and the WebView, then the payment SDK's reference to this activity. Only after
     * that does the base teardown run.
     */
    override fun onDestroy() {
        broadcastManager.receiver
            ?.let {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            }
        webView?.run {
            removeJavascriptInterface(javascriptInterfaceName)
            clearCache(true)
            destroy()
        }
        HyperSdkManager.getHyperService().resetActivity(this)
        super.onDestroy()
        noInternetToast?.run {
            cancel()
        }
    }

    /**
     * A relaunch into the existing instance reruns deep-link routing and the upgrade check,
     * without rerunning the lock.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLinkIntent(intent)
        handleIntent(intent)
    }

    /**
     * Stops the no-internet toast from staying on screen after the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        noInternetToast?.run {
            cancel()
        }
    }

    /**
     * Reuses an UnlockDialog already in the fragment manager instead of adding a second one.
     * Success starts initHome, and failure restarts the lock flow through checkAppLock.
     */
    fun showUnlockDialog() {
        val existingDialog = supportFragmentManager.findFragmentByTag("UnlockDialog") as? UnlockDialogFragment
        existingDialog ?: UnlockDialogFragment { authSuccess ->
            if (authSuccess) {
                initHome()
            } else {
                checkAppLock()
            }
        }.show(supportFragmentManager, "UnlockDialog")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The notification prompt's request (see requestNotificationPermission): each result adds
        // one to the stored view count.
        if (requestCode == NotificationPromptDialog.PERMISSION_CODE) {
            val viewCount = AppPreferences.instance.getInt("POST_NOTIF_VIEWED", 0) + 1
            AppPreferences.edit(PostNotifViewed(viewCount))
        }
        webManager?.takeIf {
            it.getActivity() != null
        }?.getWebView()
    }

    /**
     * For request 1001, an OK result shows progress and starts initHome, and any other result
     * shows the unlock dialog. Every result that carries data also goes to the payment SDK, and
     * every result goes to the bridge.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                showProgress("")
                initHome()
            } else {
                showUnlockDialog()
            }
        }
        data?.run {
            HyperSdkManager.getHyperService().onActivityResult(requestCode, resultCode, this)
        }
        webManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        super.onStart()

        // Set on every start, and each call makes a new WebViewContainer tied to hyperSdkFl.
        HyperSdkManager.getEmbeddedWebView = ::getEmbeddedView
    }

    private fun getEmbeddedView(key: String): WebViewContainer {
        val embeddedView = WebViewContainer(this, key)
        embeddedView.setHyperSdkView(binding.hyperSdkFl)
        return embeddedView
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. It is requested only if not
        // granted and the prompt is not already showing.
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionsManager.isPermissionGranted("android.permission.POST_NOTIFICATIONS") &&
                !NotificationPromptDialog.isPromptShowing
            ) {
                // The prompt sheet asks for the permission (request 1555), or opens the
                // notification settings once it was shown twice.
                runOnUiThread {
                    NotificationPromptDialog(this).show()
                }
            }
        }
    }

    /** Logs out on the server; then the session is cleared and the login screen opens. */
    fun logout() {
        // Both outcomes go through ResultConsumer with id 0. Success runs LogoutCallback and
        // errors go to IgnoreErrorCallback, while withLifecycle ties the call to this activity.
        val observer = ApiServices.homeApi.value.logout()!!.unwrapRetrofitResponse().observeOnMain()
            .subscribeWith(ConsumerSingleObserver(ResultConsumer(0, LogoutCallback(this)), ResultConsumer(0, IgnoreErrorCallback)))
        withLifecycle(this, observer)
    }

    /** After the bridge's logout call: the session is cleared and the login screen opens. */
    fun onLogoutSuccess() {
        LogoutCallback(this).invoke(null)
    }

    /** The page runs the newest web bundle: the toast shows for a second. */
    suspend fun showLatestVersionToast() {
        ShowLatestVersionToastAction(this).run()
        hideToastAfterDelay()
    }

    /** A new web bundle was published: the update sheet shows. */
    override fun onRemoteConfigFetched(firebaseVersion: FirebaseRemoteVersion) {
        super.onRemoteConfigFetched(firebaseVersion)
        broadcastManager.setBottomSheetVisible(true)
    }

    /**
     * Pushes the profile to CleverTap and to Firebase Analytics, each only when its client exists.
     * A stored analytics_profile_login flag makes CleverTap record a login once, after which the
     * flag is removed. The FCM token is sent only when one is stored. A missing phone, name or id
     * becomes an empty string for Firebase.
     */
    override fun onProfileUpdated(
        profileInfo: LinkedHashMap<String, String>,
        userInfoData: UserInfoData
    ) {
        val cleverTap = AnalyticsTracker.cleverTap
        if (cleverTap != null) {
            if (AppPreferences.instance.getBoolean("analytics_profile_login", false)) {
                cleverTap.onUserLogin(profileInfo as Map<String, Any>)
                AppPreferences.edit(RemoveKey("analytics_profile_login"))
            }
            cleverTap.pushProfile(profileInfo as Map<String, Any>)
            if (CrashLogger.hasText(AppPreferences.getString("tpclub_fcm_token", ""))) {
                val fcmToken = AppPreferences.getString("tpclub_fcm_token", "")
                cleverTap.pushFcmRegistrationId(fcmToken, true)
            }
        }
        val firebaseAnalytics = AnalyticsTracker.firebaseAnalytics
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserId(userInfoData.customerId)
            firebaseAnalytics.setUserProperty("Phone", userInfoData.mobileNumber ?: "")
            firebaseAnalytics.setUserProperty("Name", userInfoData.name?.toString() ?: "")
            firebaseAnalytics.setUserProperty("Verified-Name", userInfoData.verifiedName ?: "")
            firebaseAnalytics.setUserProperty("Identity", userInfoData.customerId ?: "")
        }
    }
}
