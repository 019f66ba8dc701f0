/*
 * Builds a new PermissionManager bound to the held WebSupportHost each time it is invoked.
 */
package com.quanotec.club.websupport

import app.core.main.helpers.host.WebSupportHost
import app.core.main.web.PermissionManager

internal class PermissionManagerFactory(
    private val host: WebSupportHost
) : () -> PermissionManager {
    override fun invoke(): PermissionManager = PermissionManager(host)
}
