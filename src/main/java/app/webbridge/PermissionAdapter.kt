/*
 * Shows any list of values as rows of text, using the platform's one-line list item. items is
 * public and mutable, so whoever swaps it must notify, as AppHelper does.
 */
package app.webbridge

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The permission dialog's rows: one line of text per item. */
class PermissionAdapter(var items: ArrayList<Any?>) : RecyclerView.Adapter<PermissionAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
    )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each item shows through toString(); a null item leaves the row empty.
        holder.text.text = items[position]?.toString()
    }
}
