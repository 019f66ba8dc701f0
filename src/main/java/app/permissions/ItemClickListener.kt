package app.permissions

import android.view.View

/**
 * Click handler for [PermissionListAdapter.ViewHolder].
 */
class ItemClickListener(
    val viewHolder: PermissionListAdapter.ViewHolder,
    val adapter: PermissionListAdapter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks are ignored while c() is negative, so the list is never indexed with a negative
        // position.
        if (viewHolder.c() > -1) {
            val permission = adapter.permissions[viewHolder.c()]
            val adapterPosition = viewHolder.c()
            adapter.onItemClicked(permission, adapterPosition)
        }
    }
}
