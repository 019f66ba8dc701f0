/*
 * Dialog click handler that scans the SMS inbox, newest first, for a message whose sender ends in
 * ADHAAR and whose body mentions "Virtual ID", and takes the first 16-digit group in it. On a
 * match it stores the number on the activity, passes it to setVirtualId and dismisses the dialog;
 * otherwise it passes an empty string. The query needs the read-SMS permission.
 */
package com.torvenor.in.esign2sdk;

import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.Telephony;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VirtualIdSmsListener implements android.content.DialogInterface.OnClickListener {
    public final TorvenorEsignActivity activity;

    // Searches the SMS inbox, newest first, for a message carrying a Virtual ID
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Cursor cursor = activity.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{"address", "date", "body", "thread_id"}, null, null, "date DESC");
        int index = cursor.getColumnIndex("address");
        int bodyIndex = cursor.getColumnIndex("body");
        // A fresh cursor sits before the first row, so moveToNext moves to the newest message and
        // an empty inbox takes the else branch.
        if (cursor.moveToNext()) {
            do {
                String address = cursor.getString(index);
                // Anchored only at the end, so "AD-ADHAAR" matches but "ADHAAR1" does not.
                Pattern senderPattern = Pattern.compile(".*ADHAAR$");
                Matcher senderMatcher = senderPattern.matcher(address);
                if (senderMatcher.find()) {
                    String body = cursor.getString(bodyIndex);
                    // Four groups of four digits with optional single spaces: both "1234 5678 9012
                    // 3456" and "1234567890123456" match and are kept as found.
                    Pattern vidPattern = Pattern.compile("[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4} {0,1}[0-9]{4}");
                    if (body.contains("Virtual ID")) {
                        Matcher vidMatcher = vidPattern.matcher(body);
                        if (vidMatcher.find()) {
                            String vid = vidMatcher.group();
                            activity.virtualId = vid;
                            activity.setVirtualId(vid);
                            dialog.dismiss();
                            cursor.close();
                            return;
                        }
                    }
                }
            } while(cursor.moveToNext());
            // With no match, a toast appears only if the activity had no earlier Virtual ID; in
            // every case setVirtualId then receives an empty string.
            String previous = activity.virtualId;
            if (previous == null || "".equals(previous)) {
                Toast.makeText(activity, "Virtual ID not found", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "Virtual ID not found", Toast.LENGTH_SHORT).show();
        }
        cursor.close();

        activity.setVirtualId("");
        dialog.dismiss();
    }

    public VirtualIdSmsListener(TorvenorEsignActivity activity) {
        this.activity = activity;
    }
}
