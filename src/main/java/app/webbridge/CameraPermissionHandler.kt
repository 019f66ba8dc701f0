package app.webbridge

import android.content.Intent
import app.permissions2.GrantResult
import scanner.ScanType
import scanner.ScannerActivity

// --- Camera / QR ---

class CameraPermissionHandler(
    private val bridge: JsBridge,
    private val scanType: ScanType
) : (GrantResult) -> Unit {
    /**
     * On grant, opens the scanner for the given scan type, and results return under request code
     * 6136.
     */
    override fun invoke(result: GrantResult) {
        if (result.granted) {
            bridge.getActivity()!!.startActivityForResult(
                Intent(bridge.getActivity()!!, ScannerActivity::class.java)
                    .putExtra("scan_type", scanType),
                6136
            )
        } else {
            // On denial, the message goes out through shareText, and no scan reaches the page.
            bridge.shareText("camera permission not granted")
        }
    }
}
