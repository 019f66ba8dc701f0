/*
 * Unlike the activity bindings, bind wraps a view that is already inflated and looks up its
 * children by id.
 */
package databinding

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.quanotec.club.R

/** The views of layout loading_overlay. */
class LoadingOverlayBinding(
    val root: View,
    val loadingAnimation: LottieAnimationView,
    val messageContainer: View,
    val tvLoadingMessage: TextView,
    val errorView: View,
    val retryView: View
) {
    companion object {
        /**
         * Each !! makes a missing child fail right here with a NullPointerException instead of
         * later, on first use.
         */
        fun bind(view: View) = LoadingOverlayBinding(
            view,
            view.findViewById<LottieAnimationView>(R.id.loadingAnimation)!!,
            view.findViewById<View>(R.id.messageContainer)!!,
            view.findViewById<TextView>(R.id.tvLoadingMessage)!!,
            view.findViewById<View>(R.id.errorView)!!,
            view.findViewById<View>(R.id.retryView)!!
        )
    }
}
