package scanner

import com.journeyapps.barcodescanner.CaptureActivity

/** The zxing capture screen the bridge's QR scan opens. */
class ScannerCaptureActivity : CaptureActivity()
