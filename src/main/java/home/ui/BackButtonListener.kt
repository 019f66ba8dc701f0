/*
 * Click listener that hands any view click to the home activity's back-press handling.
 */
package home.ui

import android.view.View
import com.quanotec.club.appUseCases.home.activities.HomeActivity

class BackButtonListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
