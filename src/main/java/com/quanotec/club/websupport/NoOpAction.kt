/*
 * A shared Rx Action whose run does nothing, for use wherever an Action is required.
 */
package com.quanotec.club.websupport

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() = Unit
}
