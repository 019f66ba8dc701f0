package app.feature

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.permissions2.GrantResult
import app.permissions2.PermissionsManager

abstract class PermissionActivity : AppCompatActivity() {
    @JvmField
    val permissionsManager = PermissionsManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching here lets results and rationale prompts reach this activity.
        permissionsManager.activity = this
    }

    override fun onDestroy() {
        // Clear only while the manager still points at this activity, so a later assignment is not
        // undone.
        if (permissionsManager.activity === this) {
            Log.d("PermissionsManager", "detach(): $this")
            permissionsManager.activity = null
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        if (!PermissionsManager.areAllGranted(permissions)) {
            permissionsManager.showRationaleForDenied(permissions, grantResults, this)
        }
        Log.d(
            "PermissionsManager",
            " processResult(): requestCode= $requestCode, permissions: $permissions, grantResults: $grantResults"
        )
        // The result counts as granted only if every requested permission was granted
        var allGranted = permissions.isNotEmpty()
        // With results [GRANTED, DENIED], allGranted ends false. An empty permissions array (an
        // interrupted request) leaves it false.
        for (i in permissions.indices) {
            allGranted = allGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED
        }
        Log.d("PermissionsManager", "Permission grant result: $allGranted")
        // Published whatever the outcome: a prompted request counts as a fresh grant, and a denial
        // that led to the settings dialog as permanent.
        permissionsManager.resultRelay.onNext(
            requestCode to GrantResult(allGranted, permissionsManager.pendingRequest, permissionsManager.rationaleShown)
        )
    }
}
