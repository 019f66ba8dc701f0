/*
 * Inflates the permission layout into a non-cancellable bottom sheet and gives the sheet container
 * rounded top corners. It also wires a vertical list with an initially empty adapter, the close
 * button and the OK button.
 */
package app.webbridge

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanotec.club.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quanotec.club.helperPackages.base.ClubApplication
import app.listeners.ClickListener

/**
 * Bottom-sheet dialog listing permission use cases. It cannot be cancelled; its close
 * button calls [crossClickListener].
 */
internal class PermissionDialog(context: FragmentActivity) : BottomSheetDialog(context, DEFAULT_THEME) {
    /**
     * Nullable, so leaving it unset is allowed.
     */
    @JvmField var onOkClick: Function0<Unit>? = null
    /**
     * Must be assigned before the close button is tapped; otherwise the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var crossClickListener: Function0<Unit>
    /**
     * Built in init over an empty list, so it is never null after construction.
     */
    var adapter: PermissionAdapter

    companion object {
        const val DEFAULT_THEME = 0
    }

    init {
        // Inflated with the application context, not the activity passed in.
        val inflated = LayoutInflater.from(ClubApplication.context)
            .inflate(R.layout.permission_dialog, null)
        setContentView(inflated)
        // The rounded background goes on the sheet container around the content view.
        val parent = (inflated.parent as View)
        // The parent exists only after setContentView, so this step must follow it.
        parent.background =
            ContextCompat.getDrawable(getContext()!!, R.drawable.bg_rounded_top)
        val rv = inflated.findViewById<RecyclerView>(R.id.rv_permissions)
        val manager = LinearLayoutManager(getContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = manager
        adapter = PermissionAdapter(ArrayList<Any?>())
        rv.adapter = adapter
        val cross: LinearLayout = inflated.findViewById(R.id.cross)
        val okBtn: Button = inflated.findViewById(R.id.btn_ok)
        val title: TextView = inflated.findViewById(R.id.title)
        inflated.findViewById<TextView>(R.id.tv_sub_title)
        // Back presses and taps outside the sheet no longer dismiss it.
        setCancelable(false)
        cross.setOnClickListener(CrossClickListener(this))
        okBtn.setOnClickListener(ClickListener(1, this))
    }
}
