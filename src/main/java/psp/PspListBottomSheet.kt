/*
 * Builds one tappable row per package at construction, labeled with the installed app's name or
 * the raw package name when it isn't installed; an empty list gives an empty sheet. picked tells a
 * selection from a plain close, so only one of the two callbacks fires.
 */
package psp

import android.content.pm.PackageManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Lists the UPI apps (package names) to pay with; a tap picks one, closing the sheet dismisses it. */
class PspListBottomSheet(
    activity: FragmentActivity,
    packages: List<String>,
    private val listener: Listener
) : BottomSheetDialog(activity) {

    interface Listener {
        fun onDismissed()
        fun onPspSelected(paymentMode: String)
    }

    private var picked = false

    init {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val pm = activity.packageManager
        for (pkg in packages) {
            val label = try {
                pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString()
            } catch (e: PackageManager.NameNotFoundException) {
                pkg
            }
            list.addView(TextView(activity).apply {
                text = label
                setPadding(48, 36, 48, 36)
                setOnClickListener {
                    // picked is set before dismiss, so the dismiss listener, when it runs, skips
                    // onDismissed for a pick.
                    picked = true
                    dismiss()
                    listener.onPspSelected(pkg)
                }
            })
        }
        setContentView(list)
        setOnDismissListener { if (!picked) listener.onDismissed() }
    }
}
