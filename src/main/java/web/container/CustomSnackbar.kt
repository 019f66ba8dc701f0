/*
 * A Material transient bottom bar around a view the caller supplies. Its ContentCallback fades
 * that view in step with the bar's own show and hide animations.
 */
package web.container

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

/** A snackbar showing its own content view (layout_snackbar), placed by FeatureActivity. */
class CustomSnackbar(
    parent: ViewGroup,
    content: View,
    contentCallback: ContentCallback
) : BaseTransientBottomBar<CustomSnackbar>(parent, content, contentCallback) {

    /** Fades the content in and out with the snackbar. */
    class ContentCallback(private val content: View) : ContentViewCallback {
        override fun animateContentIn(delay: Int, duration: Int) {
            // Reset to fully transparent first, so the fade starts from 0 even when the view was
            // left visible.
            content.alpha = 0f
            content.animate().alpha(1f).setDuration(duration.toLong()).setStartDelay(delay.toLong())
        }

        override fun animateContentOut(delay: Int, duration: Int) {
            // Reset to opaque first, so the fade-out always runs over its full range.
            content.alpha = 1f
            content.animate().alpha(0f).setDuration(duration.toLong()).setStartDelay(delay.toLong())
        }
    }
}
