/*
 * Runs the contact picker: it hosts a search fragment and a list fragment and owns the contact
 * list and query subject they share. The permission helper loads the phone's contacts into
 * onContactsLoaded, which refills the list and pushes a query through the subject to the list
 * fragment. Picking a contact returns it as RESULT_OK under the "contact" extra. Back returns
 * RESULT_CANCELED. Either path finishes the activity.
 */
package com.quanotec.club.helperPackages.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanotec.club.R;

import app.feature.FeatureActivity;
import app.feature.FeatureFragment;

import callbacks.ContactsCallback;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;

public final class ContactActivity
        extends FeatureActivity
        implements ContactListFragment.ContactListListener, SearchFragment.SearchHost, ContactsCallback {
    public MotionLayout progressLayout;

    /**
     * The list fragment's adapter starts out holding this same list object, so it is only cleared
     * and refilled, never reassigned.
     */
    public final ArrayList<Contact> contacts = new ArrayList<>();

    /**
     * Must exist before the fragments attach: SearchFragment copies it in its onCreate and
     * ContactListFragment subscribes to it in onViewCreated.
     */
    public PublishSubject<SearchQuery> searchSubject;

    @Override public final ArrayList<Contact> getContacts() {
        return contacts;
    }

    @Override public final PublishSubject<SearchQuery> getSearchSubject() {
        return searchSubject;
    }

    /**
     * Fills the shared list in place, then sends an empty search so the list fragment shows all of
     * them.
     */
    @Override public final void onContactsLoaded(ArrayList<Contact> loaded) {
        contacts.clear();
        contacts.addAll(loaded);
        // Goes through the list fragment's 500 ms debounce, so the list shows after that delay.
        searchSubject.onNext(new SearchQuery<>(""));
    }

    @Override public final void onDestroy() {
        super.onDestroy();
    }

    @Override public final void onContactSelected(Contact contact) {
        Intent intent = new Intent();
        // Contact is Serializable, which is what lets it travel as an extra here.
        intent.putExtra("contact", contact);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //+++++ Activity lifecycle events +++++

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        // Looked up before addFragment runs, because addFragment calls setProgress on it.
        progressLayout = findViewById(R.id.itemLayout);
        // Created before the fragments are added, so both fragments see a non-null subject.
        searchSubject=PublishSubject.create();
        addFragment(SearchFragment.newInstance(),R.id.searchContainer);
        addFragment(ContactListFragment.newInstance(),R.id.fragmentContainer);
        // Asks for READ_CONTACTS, then loads the phone's contacts into onContactsLoaded.
        new ContactPermissionHelper(this, this, permissionsManager, getSupportFragmentManager(), this);
    }

    /**
     * Adds the fragment to the given container and tags it with its class's simple name. Any
     * exception, including one from setProgress, is logged and not rethrown.
     */
    public final void addFragment(FeatureFragment fragment, int container) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(container, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            progressLayout.setProgress(0);
        } catch (Exception e) {
            Log.d("Exception ", "error while adding fragment " + e.getMessage());
        }
    }


    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives a cancel with no data.
        setResult(Activity.RESULT_CANCELED,null);
        finish();
        super.onBackPressed();
    }
}
