/*
 * Row kinds; PermissionListAdapter draws Permission and Suggestion rows differently.
 */
package app.permissions

enum class PermissionOption {
    Permission,
    Suggestion,
}
