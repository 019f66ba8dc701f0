/*
 * The default bodies let a screen implement this without writing either method.
 */
package callbacks

import com.quanotec.club.helperPackages.contact.Contact

/**
 * A screen that hands itself to ContactPermissionHelper (ContactsCallback) and can reload its
 * page. A screen that shows no contacts ignores them.
 */
interface ActivityCallbacks : ContactsCallback {
    fun reloadUrl() {}

    override fun onContactsLoaded(contacts: ArrayList<Contact>) {}
}
