/*
 * Displays a mutable list of PermissionData rows in a RecyclerView, drawing Permission rows and
 * Suggestion rows in different styles. Each holder is built from an inflated layout whose six
 * child views must all exist. A click on a row's container goes to an ItemClickListener made from
 * the holder and this adapter, and onItemClickedCallback takes the item and an Int. getItemCount
 * and onBindViewHolder read the list directly, so any change to it or to an item's permissionState
 * shows only after the adapter is notified.
 */
package app.permissions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.resolver.PermissionItemBinding
import com.quanotec.club.R

class PermissionListAdapter(
    val permissions: MutableList<PermissionData>,
    val onItemClickedCallback: (PermissionData, Int) -> Unit,
) : RecyclerView.Adapter<PermissionListAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: PermissionItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once when the holder is created, so the same listener serves every item this
            // holder is later bound to.
            binding.container.setOnClickListener(ItemClickListener(this, this@PermissionListAdapter))
            // ic_info is put on the icon view only here; onBindViewHolder just toggles that view's
            // visibility.
            binding.icon.background =
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_info)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflated with the parent for its layout params but not attached; RecyclerView attaches
        // it itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.permission_item, parent, false)

        // Resolve every child view; the last id tried is reported when one is missing
        var missingId = R.id.permissionContainer
        // For example, if only the divider is absent, missingId has reached R.id.permissionDivider
        // and the NullPointerException names it.
        val container = ViewBindings.findChildViewById<LinearLayout>(view, R.id.permissionContainer)
        if (container != null) {
            missingId = R.id.permissionDescription
            val description = ViewBindings.findChildViewById<TextView>(view, R.id.permissionDescription)
            if (description != null) {
                missingId = R.id.permissionIcon
                val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.permissionIcon)
                if (icon != null) {
                    missingId = R.id.permissionDivider
                    val divider = ViewBindings.findChildViewById<View>(view, R.id.permissionDivider)
                    if (divider != null) {
                        missingId = R.id.permissionIconContainer
                        val iconContainer =
                            ViewBindings.findChildViewById<ImageView>(view, R.id.permissionIconContainer)
                        if (iconContainer != null) {
                            missingId = R.id.permissionTitle
                            val title = ViewBindings.findChildViewById<TextView>(view, R.id.permissionTitle)
                            if (title != null) {
                                val binding = PermissionItemBinding(
                                    view as LinearLayout,
                                    container,
                                    description,
                                    icon,
                                    divider,
                                    iconContainer,
                                    title
                                )
                                return ViewHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getItemCount(): Int {
        return permissions.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position must lie within the list; no copy is kept, so whatever the list holds at bind
        // time is what gets drawn.
        val item = permissions[position]
        holder.binding.title.text = item.title
        holder.binding.description.text = item.description

        val context = holder.binding.root.context
        val icon = item.icon
        // Both branches set background, margins, divider, icon visibility and iconContainer
        // drawable, so a recycled holder keeps nothing from a row of the other kind.
        if (item.option == PermissionOption.Permission) {
            holder.binding.container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )

            val containerParams =
                holder.binding.container.layoutParams as LinearLayout.LayoutParams
            containerParams.setMargins(0, 0, 0, 0)

            // Only the last row loses its divider: with 3 items, position 2 hides it while
            // positions 0 and 1 show it.
            holder.binding.divider.visibility =
                if (permissions.lastIndex == position) View.GONE else View.VISIBLE

            holder.binding.icon.visibility = View.GONE
            // The when is an expression over all four PermissionState values, so a new state will
            // not compile until it is handled here.
            holder.binding.iconContainer.background = when (item.permissionState) {
                PermissionState.None -> {
                    ContextCompat.getDrawable(context, icon)
                }

                PermissionState.Denied, PermissionState.AlwaysDenied -> {
                    ContextCompat.getDrawable(context, R.drawable.ic_close)
                }

                PermissionState.Accepted -> {
                    // The package query entry keeps its own icon once granted
                    if (item.name == "query_package") {
                        ContextCompat.getDrawable(context, icon)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_check)
                    }
                }
            }
        } else {
            holder.binding.container.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.secondaryColor
                )
            )
            val containerParams =
                holder.binding.container.layoutParams as LinearLayout.LayoutParams
            // Suggestion rows get bottom spacing of padding_6, which the Permission branch resets
            // to zero when the holder is reused.
            containerParams.setMargins(
                0,
                0,
                0,
                context.resources.getDimensionPixelSize(R.dimen.padding_6)
            )


            holder.binding.iconContainer.background =
                ContextCompat.getDrawable(context, icon)
            holder.binding.divider.visibility = View.GONE
            // Suggestion rows show the ic_info set in the holder's init, and their iconContainer
            // shows the item's own icon whatever its state.
            holder.binding.icon.visibility = View.VISIBLE
        }
    }
}
