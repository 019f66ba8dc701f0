/*
 * Supplies a new ShareManagerImpl bound to the given activity on each invocation.
 */
package app.webbridge

import androidx.fragment.app.FragmentActivity
import app.permissions.ShareManagerImpl

internal class ActivityHelperFactory(private val activity: FragmentActivity) : () -> Any? {
    override fun invoke()= ShareManagerImpl(activity)
}
