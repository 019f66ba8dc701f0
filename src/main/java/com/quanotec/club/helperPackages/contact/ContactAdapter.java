/*
 * Binds contacts to rows of a RecyclerView, showing each name and its phone number with spaces
 * removed. The contacts field is the list being shown; the list fragment's search subscription
 * replaces it with each filtered result. Each bound row gets a ContactClickListener that keeps the
 * holder and the position, and on click it reads the contact back from this adapter.
 */
package com.quanotec.club.helperPackages.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.club.R;

import java.util.ArrayList;

public final class ContactAdapter
        extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    /**
     * Public and not final because ContactListFragment swaps in a new list after each search; it
     * may be null, in which case the count is 0.
     */
    public ArrayList<Contact> contacts;
    /**
     * ContactClickListener casts this back to ContactListFragment, so it must be that fragment.
     */
    public final ContactSelectionListener<Contact> listener;

    //***** View holder *****

    public final class ContactViewHolder
            extends RecyclerView.ViewHolder {
        public final TextView phoneText;
        public final TextView nameText;
        public final ConstraintLayout itemLayout;
        // Adapter that created this holder, read by the item click listener
        final ContactAdapter adapter = ContactAdapter.this;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.phoneText = itemView.findViewById(R.id.contactNumber);
            this.nameText = itemView.findViewById(R.id.contactName);
            this.itemLayout = itemView.findViewById(R.id.itemLayout);
        }

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_item_view, parent, false);
        return new ContactViewHolder(contactView);

    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // holder.adapter is always the adapter that created the holder, so this reads the current
        // list of this adapter.
        Contact contact = holder.adapter.contacts.get(position);
        if (contact != null) {
            holder.nameText.setText(contact.getName());
            if (contact.getPhoneNumber() != null) {
                // Only spaces are removed, for display: "98 76 54" shows as "987654", while the
                // stored number keeps its spaces.
                String number = contact.getPhoneNumber().replaceAll(" ", "");
                holder.phoneText.setText(number);
            } else {
                holder.phoneText.setText("");
            }
            // The position is fixed at bind time; the click reads that index from whatever list
            // the adapter holds when it is clicked.
            View.OnClickListener listener = new ContactClickListener(holder, position);
            holder.itemLayout.setOnClickListener(listener);
        }
    }


    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public ContactAdapter(ArrayList<Contact> contacts, ContactSelectionListener<Contact> listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

}
