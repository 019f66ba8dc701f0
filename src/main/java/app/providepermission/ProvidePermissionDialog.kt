/*
 * Declares only the listener; the implementing sheet holds it and calls it.
 */
package app.providepermission

/** A permission sheet whose "provide permission" button runs [providePermissionClickListener]. */
interface ProvidePermissionDialog {
    val providePermissionClickListener: () -> Unit
}
