/*
 * Handles a tap on a contact row: it reads the contact at the bound position from the adapter's
 * current list and passes it to the list fragment's host, which returns it as the picker result.
 */
package com.quanotec.club.helperPackages.contact;

import android.view.View;

public final class ContactClickListener implements View.OnClickListener {
    public final ContactAdapter.ContactViewHolder holder;
    public final int position;

    public ContactClickListener(ContactAdapter.ContactViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override public final void onClick(View v) {
        ContactAdapter adapter = holder.adapter;
        Contact contact = adapter.contacts.get(position);
        // Works only because ContactListFragment passes itself as the adapter's listener; any
        // other listener type would throw ClassCastException.
        ContactListFragment fragment = (ContactListFragment) adapter.listener;
        fragment.listener.onContactSelected(contact);
    }

}
