/*
 * A function object whose every call constructs a fresh BpContactProvider bound to the same
 * WebSupportHost.
 */
package com.quanotec.club.websupport

import app.core.main.helpers.host.WebSupportHost

import com.quanotec.club.helperPackages.contact.BpContactProvider

internal class BpContactProviderFactory(
    private val host: WebSupportHost
) : () -> BpContactProvider {
    override fun invoke():
            BpContactProvider = BpContactProvider(host)
}
