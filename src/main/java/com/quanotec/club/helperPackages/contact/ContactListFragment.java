/*
 * Shows the host's contacts in a vertical RecyclerView and refilters them on each search. On
 * attach it takes the host as its ContactListListener. On view creation it builds the adapter over
 * the host's shared list, then subscribes to the host's query subject: queries are debounced by
 * 500 ms, those with a null value are dropped, and ContactFilter turns each one into a list on a
 * background thread. The result is handed to the adapter on the main thread. The fragment is also
 * the adapter's selection listener, which ContactClickListener relies on when it casts back.
 */
package com.quanotec.club.helperPackages.contact;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanotec.club.R;

import app.feature.FeatureFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ContactListFragment
        extends FeatureFragment
        implements ContactSelectionListener<Contact> {
    public static final int defaultIndex = 0;
    /**
     * Stays null when the host does not implement ContactListListener; the list then starts empty
     * and no search subscription is made.
     */
    public ContactListListener listener;
    public RecyclerView recyclerView;
    public ContactAdapter adapter;
    private Disposable searchSubscription;

    public static ContactListFragment newInstance() {
        Bundle args = new Bundle();
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public final void onAttach(Context context) {
        super.onAttach(context);
        if (ContactListListener.class.isInstance(context)) {
            listener = ContactListListener.class.cast(context);
        } else {
            Log.d("ContactListFragment", "No listener attached to commumicate with activity");
        }
    }

    @Override public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.contact_list_fragment, viewGroup, false);
    }

    @Override public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        recyclerView = view.findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Shares the host's list object, so the first display shows the host's contents until a
        // filter result replaces it.
        ArrayList<Contact> contacts = listener != null ? listener.getContacts() : new ArrayList<>();
        // Passing this is required: ContactClickListener casts the adapter's listener to
        // ContactListFragment.
        adapter = new ContactAdapter(contacts, this);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollBy(0, 0);

        if(listener != null && listener.getSearchSubject()!=null){
            // debounce passes a query only after 500 ms with no newer one, so typing "j", "jo",
            // "joh" quickly filters once, for "joh". observeOn moves the result to the main thread
            // before the adapter is touched.
            searchSubscription = listener.getSearchSubject()
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .filter(searchQuery -> searchQuery.value != null)
                    .map(new ContactFilter(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(filtered -> {
                                // The adapter gets the filtered list; the host's list stays whole.
                                adapter.contacts = filtered;
                                // The whole list is redrawn because the new list can differ
                                // anywhere from the old one.
                                adapter.notifyDataSetChanged();
                            },
                            throwable -> Log.d("ContactListFragment", "error while filtering contacts " + throwable.getMessage()));
        }
    }

    /**
     * The search subscription holds this fragment and its view; a new view subscribes again.
     */
    @Override public final void onDestroyView() {
        super.onDestroyView();
        if (searchSubscription != null) searchSubscription.dispose();
    }

    //***** Listeners *****

    public interface ContactListListener {
        /**
         * The host supplies the full contact list and the query subject, and receives the picked
         * contact.
         */
        ArrayList<Contact> getContacts();
        PublishSubject<SearchQuery> getSearchSubject();
        void onContactSelected(Contact contact);
    }
}
