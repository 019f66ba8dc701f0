/*
 * Shows a bottom sheet over a HomeActivity that asks the user to allow notifications. On first
 * access in onCreate, the layout is bound lazily. onCreate then picks one of two modes from the
 * stored POST_NOTIF_VIEWED count. Below 2, the confirm button requests POST_NOTIFICATIONS at
 * runtime. At 2 or more, confirm opens the notification settings and the cancel button is hidden.
 * Either confirm path closes the sheet, and the companion flag isPromptShowing, shared by all
 * instances, is raised on create and dropped when the window detaches.
 */
package app.permissions

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.viewbinding.ViewBindings
import app.permissions2.AppUtils
import app.prefs.AppPreferences
import app.resolver.PermissionPromptBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quanotec.club.R
import com.quanotec.club.appUseCases.home.activities.HomeActivity

class NotificationPromptDialog(homeActivity: HomeActivity) :
    BottomSheetDialog(homeActivity, R.style.TransparentBackground) {

    /**
     * The constructor's HomeActivity is kept as a plain Activity, used later to launch the
     * permission request or the settings screen.
     */
    private val activity: Activity = homeActivity

    /**
     * Built on first access, which is setContentView in onCreate, so a missing child view throws
     * NullPointerException there rather than at construction.
     */
    private val binding: PermissionPromptBinding by lazy {
        val view = layoutInflater.inflate(R.layout.permission_prompt, null, false)

        // Resolve every child view; the last id tried is reported when one is missing
        var missingId = R.id.confirmButton
        val confirmButton = ViewBindings.findChildViewById<TextView>(view, R.id.confirmButton)
        if (confirmButton != null) {
            missingId = R.id.promptIcon
            // promptIcon, promptMessage and title are only checked for presence; the binding keeps
            // just the root, confirmButton and cancelBtn.
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.promptIcon) != null) {
                missingId = R.id.cancelBtn
                val cancelBtn = ViewBindings.findChildViewById<TextView>(view, R.id.cancelBtn)
                if (cancelBtn != null) {
                    missingId = R.id.promptMessage
                    if (ViewBindings.findChildViewById<TextView>(view, R.id.promptMessage) != null) {
                        missingId = R.id.title
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.title) != null) {
                            // The layout root must be a ConstraintLayout or this cast throws
                            // ClassCastException.
                            return@lazy PermissionPromptBinding(view as ConstraintLayout, confirmButton, cancelBtn)
                        }
                    }
                }
            }
        }
        // For example, if only cancelBtn is absent, missingId is R.id.cancelBtn and the exception
        // message names that resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // isPromptShowing is shared by all instances and is reset in onDetachedFromWindow.
        isPromptShowing = true
        // The count is only read in this class, never written; a missing key counts as 0, so an
        // early showing takes the runtime-request path.
        val postCount = AppPreferences.instance.getInt("POST_NOTIF_VIEWED", 0)
        if (postCount >= 2) {
            binding.confirmButton.text = "Go to Settings"
            binding.cancelBtn.visibility = View.GONE

            // Width 0 with horizontal weight 1 lets the confirm button fill the space the hidden
            // cancel button left; the cast assumes its parent is a ConstraintLayout.
            val params = binding.confirmButton.layoutParams as ConstraintLayout.LayoutParams
            params.width = 0
            params.horizontalWeight = 1f
            binding.confirmButton.layoutParams = params
            binding.confirmButton.requestLayout()
        }

        binding.cancelBtn.setOnClickListener { cancel() }
        binding.confirmButton.setOnClickListener {
            // Read again on click instead of reusing the value from onCreate, so the action
            // follows the count stored at click time.
            val postViewedCount = AppPreferences.instance.getInt("POST_NOTIF_VIEWED", 0)
            if (postViewedCount >= 2) {
                AppUtils.openNotificationSettings(activity)
            } else {
                // The outcome goes to the activity's permission-result callback under
                // PERMISSION_CODE, not to this dialog.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    PERMISSION_CODE
                )
            }
            // The sheet closes in both branches, right after the settings screen or the request
            // has been started.
            cancel()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the shared flag whenever this sheet's window detaches, whether through cancel,
        // dismiss or the activity going away.
        isPromptShowing = false
    }

    companion object {
        /**
         * Request code sent with the notification permission request, for matching in the
         * activity's result callback.
         */
        const val PERMISSION_CODE: Int = 1555
        var isPromptShowing = false
    }

    override fun onStart() {
        super.onStart()
        // If setting this background throws, the stack trace is printed and a transparent
        // background is used instead.
        try {
            window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))
        } catch (e: Exception) {
            e.printStackTrace()
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
