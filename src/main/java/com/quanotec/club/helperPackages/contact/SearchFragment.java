/*
 * Shows the search box and a back arrow. A SearchTextWatcher pushes each text change into the
 * query subject it shares with ContactActivity, and the back arrow calls the host's onBackPressed.
 * The subject is copied in onCreate only when the host is a ContactActivity that has already
 * created it. Otherwise it stays null and typing sends nothing.
 */
package com.quanotec.club.helperPackages.contact;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.quanotec.club.R;

import app.feature.FeatureFragment;

import io.reactivex.subjects.PublishSubject;

public class SearchFragment
        extends FeatureFragment {
    public static final int defaultIndex = 0;

    public SearchHost listener;
    public EditText searchInput;
    public PublishSubject<SearchQuery> searchSubject;

    public static SearchFragment newInstance() {
        Bundle args = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //+++++ Fragment lifecycle events +++++

    @Override public final void onAttach(Context context) {
        super.onAttach(context);
        // With no SearchHost the listener stays null and BackClickListener ignores taps.
        if (context instanceof SearchHost) {
            listener = (SearchHost) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the activity's field directly, so ContactActivity must set searchSubject before
        // this fragment is created.
        if (getActivity() instanceof ContactActivity &&
                ((ContactActivity) getActivity()).searchSubject != null) {
            searchSubject = ((ContactActivity) getActivity()).searchSubject;
        }
    }

    @Override public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.search_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = view.findViewById(R.id.searchInput);
        ImageView backArrow = view.findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new BackClickListener(this));
        // Each text change becomes a query; the list fragment's debounce collapses rapid typing.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    //***** Listeners *****

    public interface SearchHost {
        /**
         * Activity already declares onBackPressed, so ContactActivity satisfies this with its own
         * override.
         */
        void onBackPressed();
    }
}
