/*
 * A function object that reads the host's dialog property on each call instead of creating a
 * PermissionDialog itself.
 */
package com.quanotec.club.websupport

import app.core.main.helpers.host.WebSupportHost
import app.core.main.helpers.util.PermissionDialog

internal class PermissionDialogProvider(
    private val host: WebSupportHost
) : () -> PermissionDialog {
    override fun invoke(): PermissionDialog = host.dialog
}
