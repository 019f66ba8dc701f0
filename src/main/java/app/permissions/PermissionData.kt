/*
 * Holds one permission-list row: texts, icon resource, mutable state and row kind.
 */
package app.permissions

data class PermissionData(
    val name: String,
    val title: String,
    val description: String,
    val icon: Int,
    var permissionState: PermissionState = PermissionState.None,
    val option: PermissionOption = PermissionOption.Permission
)
