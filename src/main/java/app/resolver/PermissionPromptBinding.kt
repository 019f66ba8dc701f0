package app.resolver

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of layout permission_prompt (NotificationPromptDialog). */
class PermissionPromptBinding(
    val root: ConstraintLayout,
    val confirmButton: TextView,
    val cancelBtn: TextView
)
