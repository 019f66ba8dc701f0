/*
 * The outcome of a permission request: granted, newly granted, or permanently denied.
 */
package app.permissions2

data class GrantResult
(
    @JvmField
    val granted: Boolean = true,
    @JvmField val freshGrant: Boolean = false,
    @JvmField val isPermanentlyDenied: Boolean = false
)
