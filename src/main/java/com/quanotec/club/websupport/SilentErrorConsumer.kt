/*
 * A singleton Rx error consumer that drops every throwable, so errors routed here are neither
 * logged nor rethrown.
 */
package com.quanotec.club.websupport

import io.reactivex.functions.Consumer

object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
