/*
 * Dialog button handler that clears TorvenorEsignActivity's dialogShowing flag and then dismisses
 * the dialog, whichever button was pressed.
 */
package com.torvenor.in.esign2sdk;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final TorvenorEsignActivity activity;

    public CancelClickListener(TorvenorEsignActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.dialogShowing = false;
        dialog.dismiss();
    }
}
