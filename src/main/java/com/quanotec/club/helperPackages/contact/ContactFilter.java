/*
 * RxJava map step that turns a search query into a new list built from the host's full contact
 * list, leaving that list unchanged. Digit-only queries match on phone number and other queries on
 * name, and with no host the result is empty.
 */
package com.quanotec.club.helperPackages.contact;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class ContactFilter implements Function<SearchQuery, ArrayList<Contact>> {
    public final ContactListFragment fragment;

    public ContactFilter(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    // Digits-only queries match phone numbers, other queries match names ignoring case
    @Override public final ArrayList<Contact> apply(SearchQuery searchQuery) {
        // The cast holds because SearchQuery's constructor only takes a String.
        String query = (String) searchQuery.value;
        ArrayList<Contact> contacts;
        // TextUtils.isDigitsOnly is true for "", so an empty query takes this branch and, since
        // every number contains "", it matches each contact.
        if (TextUtils.isDigitsOnly(query)) {
            contacts = new ArrayList<>();
            if (fragment.listener != null) {
                for (Contact contact : fragment.listener.getContacts()) {
                    // Matches against the stored number with its spaces, so the query "9876" does
                    // not match "98 76".
                    if (contact.getPhoneNumber() != null && contact.getPhoneNumber().contains(query)) {
                        // This branch adds copies, while the name branch adds the host's own
                        // objects.
                        contacts.add(new Contact(contact.getName() != null ? contact.getName() : "", contact.getPhoneNumber()));
                    }
                }
            }
        } else {
            contacts = new ArrayList<>();
            if (fragment.listener != null) {
                for (Contact contact : fragment.listener.getContacts()) {
                    if (contact.getName() != null &&
                            contact.getName().toLowerCase().contains(query.toLowerCase())) {
                        contacts.add(contact);
                    }
                }
            }
        }
        return contacts;
    }
}
