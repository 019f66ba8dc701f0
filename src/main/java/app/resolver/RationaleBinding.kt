package app.resolver

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** The views of layout rationale (PermissionRationaleDialog). */
class RationaleBinding(
    val root: LinearLayout,
    val button: Button,
    val description: TextView,
    val title: TextView
)
