/*
 * An image share still carries text, as its caption.
 */
package apps

/** What a share sends: plain text, or an image file with its caption. */
enum class ShareType {
    Image,
    Text,
}
