/*
 * Overlay that inflates the loading layout into itself and toggles it. showLoading shows the
 * layout and plays the animation; hideLoading hides it and stops the animation. Retry taps go to a
 * callback that is read at tap time, so it can be set after construction; until then, taps do
 * nothing.
 */
package web.container

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quanotec.club.R
import databinding.LoadingOverlayBinding

class LoadingOverlay(context: Context) : FrameLayout(context) {
    lateinit var mBinding: LoadingOverlayBinding
    private var retryCallback: (() -> Unit)? = null

    init {
        // Inflate the layout
        val view = LayoutInflater.from(getContext()).inflate(R.layout.loading_overlay, this, false)

        // Initialize the binding
        mBinding = LoadingOverlayBinding.bind(view)

        // Add the view
        addView(mBinding.root)
        mBinding.retryView.setOnClickListener { retryCallback?.invoke() }
    }

    fun showLoading(message: String?) {
        with(mBinding) {
            root.visibility = View.VISIBLE
            loadingAnimation.playAnimation()
            // A null or blank message leaves the container untouched, so an earlier message stays
            // visible until hideLoading hides it.
            if (!message.isNullOrBlank()) {
                messageContainer.visibility = View.VISIBLE
                tvLoadingMessage.text = message
            }
        }
    }

    fun hideLoading() {
        with(mBinding) {
            root.visibility = View.GONE
            loadingAnimation.cancelAnimation()
            messageContainer.visibility = View.GONE
        }
    }

    fun setRetryCallback(retryCallback: () -> Unit) {
        this.retryCallback = retryCallback
    }
}
