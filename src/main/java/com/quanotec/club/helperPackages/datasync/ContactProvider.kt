/*
 * Ties itself to a LifecycleOwner: the constructor registers it as an observer, and at ON_DESTROY
 * it disposes its CompositeDisposable and unregisters itself. The companion holds contacts query
 * settings: the Contactables URI, a projection of contact id, display name and data, and phone
 * MIME type selection arguments. It also holds a pattern for ten-digit numbers starting with 6-9,
 * with an optional prefix.
 */
package com.quanotec.club.helperPackages.datasync

import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import java.util.regex.Pattern

class ContactProvider: LifecycleObserver {
    private val disposables = CompositeDisposable()
    private var mLifecycleOwner : LifecycleOwner

    constructor(lifecycleOwner: LifecycleOwner) {
        mLifecycleOwner = lifecycleOwner
        mLifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The cast on the next line requires the owner's lifecycle to be a LifecycleRegistry.
        disposables.dispose()
        ((mLifecycleOwner.lifecycle) as LifecycleRegistry).removeObserver(this)
    }

    companion object {
        private val contactsUri = CommonDataKinds.Contactables.CONTENT_URI

        private val projection = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            CommonDataKinds.Contactables.DATA
        )

        private val phoneMimeTypes = arrayOf(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)

        private val likeArgs = arrayOf(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "")

        private val phonePattern = Pattern.compile("^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6-9]\\d{9}$")
    }

}
