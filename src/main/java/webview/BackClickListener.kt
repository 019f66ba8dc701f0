/*
 * Makes a click on any view act as the activity's back press.
 */
package webview

import android.view.View
import com.quanotec.club.appUseCases.webview.WebViewActivity

class BackClickListener(
    private val webViewActivity: WebViewActivity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        webViewActivity.onBackPressed()
    }

}
