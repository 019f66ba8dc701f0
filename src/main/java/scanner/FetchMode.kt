/*
 * ScannerActivity maps each constant to a zxing format set, and All is its default.
 */
package scanner

/** Which codes the scanner reads: any, QR only, or barcodes only. */
enum class FetchMode {
    All,
    Qr,
    BarCode,
}
