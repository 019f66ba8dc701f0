/*
 * Inflates the mandatory-permission layout and looks up its list and continue button once, so the
 * activity reads them as plain fields.
 */
package app.resolver

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quanotec.club.R

/** The views of layout activity_mandatory_permission (MandatoryPermissionActivity). */
class MandatoryPermissionBinding(
    val root: LinearLayout,
    val permissionList: RecyclerView,
    val continueButton: Button
) {
    companion object {
        fun inflate(inflater: LayoutInflater): MandatoryPermissionBinding {
            // Inflated with no parent, so no layout params come from one; the cast throws if the
            // layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_mandatory_permission, null) as LinearLayout
            return MandatoryPermissionBinding(
                root,
                root.findViewById(R.id.permissionList),
                root.findViewById(R.id.continue_button)
            )
        }
    }
}
