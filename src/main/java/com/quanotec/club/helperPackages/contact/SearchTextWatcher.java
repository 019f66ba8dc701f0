/*
 * Sends each change in the search box into the fragment's query subject as a new SearchQuery; the
 * before and after callbacks do nothing.
 */
package com.quanotec.club.helperPackages.contact;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchFragment fragment;

    public SearchTextWatcher(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The subject is null when the host is not a ContactActivity, and then the text is
        // dropped.
        if (fragment.searchSubject != null) {
            // Sends the whole current text, not just the changed part, so each query is complete.
            fragment.searchSubject.onNext(new SearchQuery<>(s.toString()));
        }
    }

    @Override public final void afterTextChanged(Editable s) {
    }
}
