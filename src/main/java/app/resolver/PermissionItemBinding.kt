package app.resolver

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The views of layout permission_item (PermissionListAdapter). */
class PermissionItemBinding(
    val root: LinearLayout,
    val container: LinearLayout,
    val description: TextView,
    val icon: ImageView,
    val divider: View,
    val iconContainer: ImageView,
    val title: TextView
)
