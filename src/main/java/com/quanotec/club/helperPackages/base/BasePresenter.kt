/*
 * Base for presenters tied to a LifecycleOwner: the constructor registers the instance as an
 * observer, and onDestroy, run at ON_DESTROY, unregisters it, which an overriding subclass keeps
 * only by calling super.
 */
package com.quanotec.club.helperPackages.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent

open class BasePresenter : LifecycleObserver {
    constructor(lifeCycleOwner: LifecycleOwner) {
        mLifecycleOwner = lifeCycleOwner
        mLifecycleOwner.lifecycle.addObserver(this)
    }

    private lateinit var mLifecycleOwner : LifecycleOwner
    val lifecycleOwner get() = mLifecycleOwner

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        lifecycleOwner.let {
            ((it.lifecycle) as LifecycleRegistry).removeObserver(this)
        }
    }
}
