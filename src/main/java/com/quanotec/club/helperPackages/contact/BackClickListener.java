/*
 * Forwards a back-arrow click to the search fragment's host, and ignores it when no host is
 * attached.
 */
package com.quanotec.club.helperPackages.contact;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final SearchFragment fragment;

    public BackClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(View v) {
        // The fragment's listener stays null when its host does not implement SearchHost.
        if (fragment.listener != null) {
            fragment.listener.onBackPressed();
        }
    }

}
