/*
 * Holds a CompositeDisposable that lives as long as the given lifecycle owner. It registers itself
 * on construction, and on ON_DESTROY it disposes everything added and unregisters.
 */
package com.quanotec.club.helperPackages.contact

import android.provider.ContactsContract

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.CompositeDisposable

import java.util.regex.Pattern

class ContactLifecycleObserver(val lifecycleOwner: LifecycleOwner) : LifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.dispose()
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    companion object {
        private val CONTENT_URI = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI
        /**
         * Matches a 10-digit number starting 6–9, optionally prefixed by 91 (with +, or up to two
         * zeros, and an optional spaced hyphen) or by a single 0. For example, +91-9876543210 and
         * 09876543210 both match.
         */
        val PHONE_NUMBER_REGEX: Pattern = Pattern.compile("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6-9]\\d{9}\$")
        
    }
}
