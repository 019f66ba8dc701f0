/*
 * A zero-argument function that builds a new BpShare for the held host on each call.
 */
package com.quanotec.club.websupport

import app.core.main.helpers.host.WebSupportHost
import app.core.main.helpers.share.impl.BpShare

internal class BpShareFactory(
    private val host: WebSupportHost
) : () -> BpShare {
    override fun invoke(): BpShare = BpShare(host)
}
