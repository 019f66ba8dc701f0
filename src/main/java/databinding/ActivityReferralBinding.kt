/*
 * Same hand-written binding scheme as the home screen's: inflate creates activity_referral
 * unattached, casts its root and looks up the code field, its error text and the apply and skip
 * controls once.
 */
package databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.quanotec.club.R
import com.quanotec.club.helperPackages.customviews.LoaderContainerView

/** The views of layout activity_referral that ReferralActivity uses. */
class ActivityReferralBinding(
    val root: LoaderContainerView,
    val edtReferralCode: EditText,
    val codeError: TextView,
    val btnApply: Button,
    val txtSkip: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityReferralBinding {
            // The cast throws ClassCastException if the layout's root is any other view type.
            val root = inflater.inflate(R.layout.activity_referral, null, false) as LoaderContainerView
            return ActivityReferralBinding(
                root,
                root.findViewById(R.id.edtReferralCode),
                root.findViewById(R.id.codeError),
                root.findViewById(R.id.btnApply),
                root.findViewById(R.id.txtSkip),
            )
        }
    }
}
