/*
 * The result launcher is registered at construction, since the activity result API requires that
 * before the activity starts. onCreate launches the scan only on a fresh start, so a recreated
 * activity waits for the pending result instead of opening a second scan.
 */
package scanner

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Scans one code of the kind given by the extra "scan_type" (a [ScanType]) with zxing's capture
 * screen, then finishes: RESULT_OK with the text under "scan_data", or RESULT_CANCELED.
 */
class ScannerActivity : ComponentActivity() {
    /**
     * zxing gives null contents when the user backs out, and that becomes RESULT_CANCELED.
     */
    private val scan = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            setResult(RESULT_OK, Intent().putExtra("scan_data", result.contents))
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        // A missing or wrongly typed extra falls back to All.
        val type = intent.getSerializableExtra("scan_type") as? ScanType ?: ScanType.All
        scan.launch(
            ScanOptions()
                .setDesiredBarcodeFormats(
                    when (type) {
                        ScanType.Qr -> listOf(ScanOptions.QR_CODE)
                        ScanType.BarCode -> ScanOptions.ONE_D_CODE_TYPES
                        ScanType.All -> ScanOptions.ALL_CODE_TYPES
                    }
                )
                .setOrientationLocked(false)
                .setBeepEnabled(false)
                .setCaptureActivity(ScannerCaptureActivity::class.java)
        )
    }
}
