/*
 * Builds a fixed two-row list, coarse location then phone state, and keeps each row's state in
 * step with the system. onCreate sets up the binding, adapter and continue listener, then fills
 * the states once. updatePermissionStates has to run again after each request returns, or the rows
 * keep their old state.
 */
package com.quanotec.club.appUseCases.common

import android.Manifest
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.feature.FeatureActivity
import app.permissions.ContinueClickListener
import app.permissions.NoOpIntHandler
import app.permissions.PermissionData
import app.permissions.PermissionListAdapter
import app.permissions.PermissionOption
import app.permissions.PermissionState
import app.permissions2.PermissionsManager
import app.resolver.MandatoryPermissionBinding
import com.quanotec.club.R

/**
 * Lists the permissions the app needs with their state. Continue (ContinueClickListener) asks for
 * the missing ones, and closes the screen with RESULT_OK once all are granted.
 */
class MandatoryPermissionActivity : FeatureActivity() {
    lateinit var mViewBinding: MandatoryPermissionBinding
    lateinit var mPermissionAdapter: PermissionListAdapter

    /**
     * onCreate reads this by index for rows 0 and 1, so a new entry here needs a matching row
     * there.
     */
    val mRequiredPermission =
        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)

    /** Permanent denials so far (PermissionStateHandler). */
    var permanentDenials = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewBinding = MandatoryPermissionBinding.inflate(layoutInflater)
        setContentView(mViewBinding.root)
        mPermissionAdapter = PermissionListAdapter(
            mutableListOf(
                PermissionData(
                    mRequiredPermission[0],
                    getString(R.string.permission_location_title),
                    getString(R.string.permission_location_desc),
                    R.drawable.ic_info
                ),
                PermissionData(
                    mRequiredPermission[1],
                    getString(R.string.permission_phone_title),
                    getString(R.string.permission_phone_desc),
                    R.drawable.ic_info
                )
            ),
            NoOpIntHandler
        )
        mViewBinding.permissionList.layoutManager = LinearLayoutManager(this)
        mViewBinding.permissionList.adapter = mPermissionAdapter
        mViewBinding.continueButton.setOnClickListener(ContinueClickListener(this))
        // Fills the states before the first draw, so permissions already granted show as granted
        // right away.
        updatePermissionStates()
    }

    /**
     * True only when PermissionsManager reports every entry of mRequiredPermission as granted.
     */
    fun hasRequiredPermissions(): Boolean = PermissionsManager.areAllGranted(mRequiredPermission)

    /** Marks each permission row granted, denied or not asked yet, and redraws the list. */
    fun updatePermissionStates() {
        // Only rows whose option is Permission get a state; any other row keeps what it had.
        mPermissionAdapter.permissions.filter { it.option == PermissionOption.Permission }.forEach {
            // The checks run in order. Granted gives Accepted. A rationale still due gives Denied.
            // A pending request on permissionsManager gives AlwaysDenied. Anything else gives
            // None. For example, location refused once with a rationale due shows Denied even
            // while a request is pending.
            it.permissionState = when {
                PermissionsManager.isPermissionGranted(it.name) -> PermissionState.Accepted
                shouldShowRequestPermissionRationale(it.name) -> PermissionState.Denied
                permissionsManager.pendingRequest -> PermissionState.AlwaysDenied
                else -> PermissionState.None
            }
        }
        // Redraws the whole list, since any row may have changed.
        mPermissionAdapter.notifyDataSetChanged()
    }
}
