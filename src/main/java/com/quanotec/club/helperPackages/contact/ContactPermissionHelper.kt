package com.quanotec.club.helperPackages.contact

import android.Manifest
import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import app.permissions2.PermissionsManager

import callbacks.ContactsCallback

class ContactPermissionHelper(
    context: Context,
    val lifecycleOwner: LifecycleOwner,
    permissionsManager: PermissionsManager,
    fragmentManager: FragmentManager?,
    callback: ContactsCallback
) {

    init {
        // The provider stops its load when the lifecycle owner is destroyed. No reference is kept.
        val contactProvider = BpContactProvider(lifecycleOwner)
        // Once READ_CONTACTS is granted, the phone's contacts go to the callback; a denial loads
        // nothing.
        permissionsManager.requestPermission(Manifest.permission.READ_CONTACTS, 1894, false)
            .subscribe { result ->
                if (result.granted) {
                    contactProvider.loadContacts(context, null, callback::onContactsLoaded, null)
                }
            }
    }
}
