/*
 * Supplies a new ContactLifecycleObserver bound to the given activity on each invoke.
 */
package app.webbridge

import androidx.fragment.app.FragmentActivity
import com.quanotec.club.helperPackages.contact.ContactLifecycleObserver

class ContactPickerFactory(private val activity: FragmentActivity) : () -> Any? {
    override fun invoke(): Any? = ContactLifecycleObserver(activity)
}
