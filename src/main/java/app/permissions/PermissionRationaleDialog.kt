/*
 * Shows a bottom sheet naming which of a comma-separated list of permissions are still not
 * granted, and sends the user to the app settings. Only one sheet runs at a time: the companion
 * flag isShown makes a second instance dismiss itself in onCreate. The button goes through
 * ActionClickListener kind 0, which dismisses the sheet and opens settings. Each onResume of a
 * visible sheet rechecks the list. If all permissions are granted it dismisses and runs callback,
 * otherwise it rewrites the text.
 */
package app.permissions

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.resolver.RationaleBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quanotec.club.R

class PermissionRationaleDialog(
    private val callback: () -> Unit = {},
    name: String = "",
    permissionDescription: String = "",
) : BottomSheetDialogFragment() {

    // The permission names are kept in the arguments, so a sheet the system recreates (rotation,
    // process restore) through the empty constructor still lists them.
    init {
        arguments = Bundle().apply { putString("name", name) }
    }

    // Read from the arguments on every access; requireArguments throws IllegalStateException if
    // they have been removed.
    val name: String get() = requireArguments().getString("name", "")

    private lateinit var binding: RationaleBinding
    // Always true; it sets both isCancelable and cancel-on-outside-touch.
    private val cancelable: Boolean = true
    // Stays false for an instance that dismissed itself in onCreate because another sheet was
    // already up.
    private var showing = false

    fun getMissingPermissions(): ArrayList<String> {
        // Entries are trimmed after splitting, so "A, B" checks "A" and "B"; requireContext means
        // the fragment must be attached.
        val permissions = name.split(",").map { it.trim() }
        val missingPermissions = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                missingPermissions.add(permission)
            }
        }

        return missingPermissions
    }

    @SuppressLint("SetTextI18n")
    fun updateDescription() {
        val missingPermissions = getMissingPermissions()
        // With missing [A, B, C] the text becomes <b>A</b>, <b>B</b> and <b>C</b>; with [A, B] it
        // is <b>A</b> and <b>B</b>.
        val missingPermissionString = when (missingPermissions.size) {
            0 -> ""
            1 -> "<b>${missingPermissions[0]}</b>"
            2 -> "<b>${missingPermissions[0]}</b> and <b>${missingPermissions[1]}</b>"
            else -> {
                val lastPermission = missingPermissions.last()
                missingPermissions.dropLast(1)
                    .joinToString(", ") { "<b>$it</b>" } + " and <b>$lastPermission</b>"
            }
        }

        binding.title.text = "Access Required"
        // Parsed as HTML so the <b> tags around each missing permission render in bold.
        binding.description.text = Html.fromHtml(
            "To move ahead, please enable access to your $missingPermissionString. Your information is secure and used only to complete the process.",
            Html.FROM_HTML_MODE_LEGACY
        )

        binding.button.text = "Go to settings"
    }

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A second instance created while another is shown dismisses itself at once and leaves
        // showing false.
        if (isShown) {
            dismiss()
            return
        }
        isShown = true
        showing = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        d.setCanceledOnTouchOutside(cancelable)
        return d
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Set before the view is returned, so back press can close the sheet as well as an outside
        // touch.
        isCancelable = cancelable
        val view = inflater.inflate(R.layout.rationale, container, false)

        // Resolve every child view; the last id tried is reported when one is missing
        var missingId = R.id.rationaleButton
        val button = ViewBindings.findChildViewById<Button>(view, R.id.rationaleButton)
        if (button != null) {
            missingId = R.id.rationaleDescription
            val description = ViewBindings.findChildViewById<TextView>(view, R.id.rationaleDescription)
            if (description != null) {
                missingId = R.id.rationaleTitle
                val title = ViewBindings.findChildViewById<TextView>(view, R.id.rationaleTitle)
                if (title != null) {
                    // The root must be a LinearLayout; binding is assigned before
                    // updateDescription, which reads it.
                    binding = RationaleBinding(view as LinearLayout, button, description, title)
                    updateDescription()

                    // Kind 0 makes the listener dismiss this sheet and open the app settings
                    // screen.
                    binding.button.setOnClickListener(ActionClickListener(0, this))
                    return binding.root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only on destroy of the dialog that set it, so a later dialog can show again.
        if (showing) isShown = false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the fragment, such as coming back from the settings screen, but
        // only while the sheet is visible.
        if (!isVisible) return

        // When everything is granted, the sheet is dismissed before callback runs; otherwise the
        // text is rebuilt from what is still missing.
        if (getMissingPermissions().isEmpty()) {
            dismiss()
            callback()
        } else {
            updateDescription()
        }
    }

    companion object {
        /**
         * Shared by all instances in the process: set in onCreate and cleared in onDestroy.
         */
        var isShown = false
    }
}
