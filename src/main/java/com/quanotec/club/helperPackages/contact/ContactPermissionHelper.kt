package com.quanotec.club.helperPackages.contact

import android.content.Context

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import app.permissions2.PermissionsManager

import callbacks.PermissionCallback

import contacts.ContactObserver

class ContactPermissionHelper(
    context: Context,
    val lifecycleOwner: LifecycleOwner,
    permissionsManager: PermissionsManager,
    fragmentManager: FragmentManager?,
    callback: PermissionCallback
) {

    init {
        // Constructed only for its effect on the lifecycle owner. No reference is kept.
        ContactObserver(lifecycleOwner)
    }
}
