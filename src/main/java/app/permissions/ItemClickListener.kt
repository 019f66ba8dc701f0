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
        // Clicks are ignored while bindingAdapterPosition is negative, so the list is never indexed with a negative
        // position.
        if (viewHolder.bindingAdapterPosition > -1) {
            val permission = adapter.permissions[viewHolder.bindingAdapterPosition]
            val adapterPosition = viewHolder.bindingAdapterPosition
            adapter.onItemClickedCallback(permission, adapterPosition)
        }
    }
}
