/*
 * Item click handler that ignores the clicked permission and position.
 */
package app.permissions

object NoOpIntHandler : (PermissionData, Int) -> Unit {
    override fun invoke(permission: PermissionData, position: Int) {
        // Does nothing
    }
}
