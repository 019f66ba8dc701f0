/*
 * Receives the loaded contacts as one list; implementers decide what to show.
 */
package callbacks

import com.quanotec.club.helperPackages.contact.Contact

/**
 * Gets the contacts that ContactPermissionHelper loads once READ_CONTACTS is granted.
 */
interface ContactsCallback {
    fun onContactsLoaded(contacts: ArrayList<Contact>)
}
