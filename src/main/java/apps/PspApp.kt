/*
 * packageName is the Android package an intent can target.
 */
package apps

/** An app a share can go to directly. */
enum class PspApp(val packageName: String) {
    WhatsApp("com.whatsapp"),
}
