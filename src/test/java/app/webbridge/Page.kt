/*
 * Helpers shared by the bridge tests. page calls the JavaScript interface the way a page would,
 * script reads what the screen last evaluated, and openWebPage starts the screen and waits until
 * its routed URL has loaded. Callbacks surface through the shadow WebView's last loaded URL,
 * because the screen evaluates them as javascript: URLs.
 */
package app.webbridge

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import club.backend.Backend
import com.quanotec.club.appUseCases.webview.WebViewActivity
import java.time.Duration
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import routing.WebRoutingManager
import app.webbridge2.JsBridge as JsInterface

/**
 * What a page does: javascript_obj.nativeSupport(JSON.stringify(message)). WebView makes the call
 * on its own "JavaBridge" looper thread, not the main one; then the main looper runs what it posted.
 */
fun WebView.page(message: String) {
    // Looks the interface up under the name the screen registered it with, as page script would
    // reach it.
    val bridge = shadowOf(this).getJavascriptInterface("javascript_obj") as JsInterface
    val call = FutureTask { bridge.nativeSupport(message) }
    // Each call gets a fresh JavaBridge thread, so the bridge runs on a looper other than the main
    // one, as it would inside a real WebView.
    Handler(HandlerThread("JavaBridge").apply { start() }.looper).post(call)
    try {
        call.get(10, TimeUnit.SECONDS)
    } catch (e: ExecutionException) {
        // Unwrapping the cause lets tests assert on the bridge's own exception, such as
        // JSONException.
        throw e.cause!!
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The last script the app evaluated in the page (or the page's own URL before any). */
val WebView.script: String? get() = shadowOf(this).lastLoadedUrl

/** The last script, once it starts with the callback (work that runs on Rx threads answers later). */
fun WebView.scriptStartingWith(callback: String): String {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        script?.takeIf { it.startsWith(callback) }?.let { return it }
        Thread.sleep(10)
    }
    // Falls back to the last script, so a failing assertion shows what did arrive.
    return script.toString()
}

/**
 * The web page screen as the deep-link router opens it for a route key, once its routed page (from
 * the backend stand-in running in this JVM) has loaded.
 */
fun openWebPage(key: String = "tnc"): ActivityController<WebViewActivity> {
    // Points club.backend at the backend already running in this JVM before the screen starts.
    System.setProperty("club.backend", Backend.running().url())
    // As in a new process: with no routes in memory the page loads once, not again when the
    // routes a test before left are refreshed (which could replace a callback a test waits for)
    WebRoutingManager.routes.clear()
    val intent = Intent(ApplicationProvider.getApplicationContext(), WebViewActivity::class.java)
        .putExtra("extra", bundleOf("key" to key, "wsource" to "push"))
    val controller = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup()
    val deadline = System.currentTimeMillis() + 10_000
    // The loaded page shows up as an https URL. The loop idles the main looper in 50 ms steps for
    // up to 10 seconds, and returns the controller even if the page never loads.
    while (controller.get().webView!!.script?.startsWith("https://") != true && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    return controller
}
