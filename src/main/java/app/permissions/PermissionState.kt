/*
 * Per-permission status; the adapter draws Denied and AlwaysDenied alike.
 */
package app.permissions

enum class PermissionState {
    None,
    Accepted,
    Denied,
    AlwaysDenied,
}
