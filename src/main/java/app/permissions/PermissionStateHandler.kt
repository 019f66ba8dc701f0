/*
 * Reacts to a permission request's result on MandatoryPermissionActivity. A grant removes any
 * suggestion card at the top of the adapter list. If every required permission is then held, it
 * requests location and finishes with result OK; otherwise it checks location settings. A
 * permanent denial hides the continue button, puts a suggestion card first and refreshes states.
 * Any other denial only refreshes the permission states.
 */
package app.permissions

import android.view.View
import com.quanotec.club.appUseCases.common.MandatoryPermissionActivity
import com.quanotec.club.helperPackages.utils.location.handlers.LocationHandler
import app.permissions2.AppUtils
import app.permissions2.GrantResult
import com.quanotec.club.R

class PermissionStateHandler(val activity: MandatoryPermissionActivity) :
    (GrantResult) -> Unit {

    override fun invoke(grantResult: GrantResult) {
        if (grantResult.granted) {
            // Remove the suggestion card shown after an earlier denial
            if (activity.mPermissionAdapter.permissions[0].option == PermissionOption.Suggestion) {
                activity.mPermissionAdapter.permissions.removeAt(0)
                activity.mPermissionAdapter.notifyItemRemoved(0)
            }

            if (activity.hasRequiredPermissions()) {
                LocationHandler.requestLocation()
                activity.setResult(-1)
                activity.finish()
            } else {
                LocationHandler.checkLocationSettings()
            }
        } else if (grantResult.isPermanentlyDenied) {
            activity.mViewBinding.continueButton.visibility = View.GONE
            val firstType = activity.mPermissionAdapter.permissions[0].option
            val suggestion = PermissionOption.Suggestion
            // This check keeps at most one suggestion card, so repeated permanent denials don't
            // stack cards at the top.
            if (firstType != suggestion) {
                val title = activity.getString(R.string.permission_suggestion_title)
                val description = activity.getString(R.string.permission_suggestion_desc)
                activity.mPermissionAdapter.permissions.add(
                    0,
                    PermissionData("", title, description, R.drawable.ic_settings, option = suggestion)
                )
                activity.mPermissionAdapter.notifyItemInserted(0)
            }
            activity.updatePermissionStates()
            // From the second permanent denial on, the app settings screen is opened instead.
            if (++activity.permanentDenials > 1) {
                AppUtils.openAppSettings(activity)
            }
        } else {
            activity.updatePermissionStates()
        }
    }
}
