/*
 * Ignores the intent's contents. Each delivery calls onInitRequested on the manager's listener,
 * and that listener is read at receive time, so a replaced listener gets later broadcasts.
 */
package com.quanotec.club.appUseCases.home.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import home.BroadcastManager

/** The "silent_refresh" local broadcast (a page closing its screen): Home loads its page again. */
class SilentRefreshReceiver(private val broadcastManager: BroadcastManager) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        broadcastManager.listener.onInitRequested()
    }
}
