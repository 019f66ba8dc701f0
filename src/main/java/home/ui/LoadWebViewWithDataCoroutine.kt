/*
 * Runs the pinned-certificate check for a url on the IO dispatcher, waits for its result, then
 * loads that url into the activity's web view and dismisses the progress dialog two seconds later.
 */
package home.ui

import android.os.Handler
import android.os.Looper
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class LoadWebViewWithDataCoroutine(
    private val url: String,
    private val activity: HomeActivity
) {
    suspend fun run() {
        val lastRequestDeferred =
            CoroutineScope(Dispatchers.IO).async {
                ResponseFetchCoroutine(url = url).fetch()
            }
        val lastRequest = lastRequestDeferred.await()
        // Both branches load the same url. A null response additionally calls
        // dismissProgressDialogWithMessage with an empty message after the plain dismiss.
        if (lastRequest != null) {
            activity.webView?.loadUrl(url)
            Handler(Looper.getMainLooper()).postDelayed({
                activity.dismissProgressDialog()
            }, 2000)
        } else {
            activity.webView?.loadUrl(url)
            Handler(Looper.getMainLooper()).postDelayed({
                activity.dismissProgressDialog()
                activity.dismissProgressDialogWithMessage("")
            }, 2000)

        }
    }


}
