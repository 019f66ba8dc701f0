/*
 * Composable content function that renders the home activity's loader content with the visibility
 * captured at construction.
 */
package home.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.f2_2
import com.quanotec.club.appUseCases.home.activities.HomeActivity

class ToastContentLambda(
    private val activity: HomeActivity,
    private val visible: Boolean,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, updateChanged: Int) {
        // Bit 0x1 is ORed into the captured flags before the call, and updateChanged is not used.
        val changed = changedFlags or 0x1
        HomeActivity.renderLoaderContent(activity, visible, composer, f2_2.n(changed))
    }
}
