/*
 * Takes the loading overlay from a LoaderContainerView root once onViewCreated runs, and routes
 * showProgress, hideProgress and showError to that overlay. Any of these calls made earlier, or
 * when the root is another view type, throws.
 */
package app.feature

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.quanotec.club.helperPackages.customviews.LoaderContainerView
import web.container.LoadingOverlay
import web.container.WebViewHost

open class FeatureFragment : Fragment(),WebViewHost {
    var loaderView: LoadingOverlay? = null
    /**
     * Throws IllegalStateException instead of returning null, so every member that reads it fails
     * at once if loaderView was never set.
     */
    val loader: LoadingOverlay
        get() = loaderView ?: throw IllegalStateException(
            "Loader is null, did you forgot to add LoaderContainerView as root view ?"
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (view is LoaderContainerView) {
            loaderView = view.loaderView
            loader.setRetryCallback { this.javaClass }
        }
    }

    final override fun showProgress(message: String) {
        if (loader == null) {
            throw IllegalArgumentException("Parent view should be LoaderContainerView.")
        }
        loader?.showLoading(message)
    }

    final override fun hideProgress() {
        loader.hideLoading()
    }

    /**
     * errorCode and message are ignored; the call only makes the overlay's error and retry views
     * visible.
     */
    final override fun showError(errorCode: Int, message: String?) {
        val binding = loader.mBinding
        binding.errorView.visibility = View.VISIBLE
        binding.retryView.visibility = View.VISIBLE
    }
}
