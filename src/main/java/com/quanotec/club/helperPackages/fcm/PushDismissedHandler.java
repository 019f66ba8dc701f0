/*
 * Broadcast receiver that cancels a posted notification when it gets a push_dismissed intent
 * carrying a nonzero not_id extra. Other actions and null intents are ignored.
 */
package com.quanotec.club.helperPackages.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushDismissedHandler extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent == null)
            return;

        if ("push_dismissed".equals(intent.getAction())) {
            // 0 is the default when the extra is missing, so an id of 0 is never cancelled.
            int notId = intent.getIntExtra("not_id", 0);

            if(notId != 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if(notificationManager != null) {
                    notificationManager.cancel(notId);
                }
            }

        }
    }
}
