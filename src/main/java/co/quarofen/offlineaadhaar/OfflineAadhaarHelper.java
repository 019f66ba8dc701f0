/*
 * Builds the launch intent. with() puts four extras on an intent for
 * DownloadOfflineAadhaarActivity, prefillShareCode may add a fifth, and start() launches it. Call
 * prefillShareCode before start(), because an extra added afterwards does not reach the screen
 * already started.
 */
package co.quarofen.offlineaadhaar;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the offline Aadhaar download for a result. The result comes back to the activity as
 * request code 616: RESULT_OK with an AadhaarData under "invoid_aadhaar_data", or, after an error
 * was shown, 3 (internet), 1 (UIDAI) or 2 (auth).
 */
public final class OfflineAadhaarHelper {
    private final Activity activity;
    private final Intent intent;

    private OfflineAadhaarHelper(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    /**
     * @param name     who the Aadhaar details are shared with, shown in the consent terms (key_c)
     * @param consent  the consent's purpose, sent as the auth key before the download (key_a)
     * @param template carried to the download and consent screens (key_ci)
     * @param key      sent with the upload as custId (key_ui)
     */
    public static OfflineAadhaarHelper with(Activity activity, String name, String consent, String template, String key) {
        // The intent is built against the given activity, which later receives the outcome.
        Intent intent = new Intent(activity, DownloadOfflineAadhaarActivity.class);
        intent.putExtra("key_c", name);
        intent.putExtra("key_a", consent);
        intent.putExtra("key_ci", template);
        intent.putExtra("key_ui", key);
        return new OfflineAadhaarHelper(activity, intent);
    }

    /**
     * A share code known in advance: the share code field is then not shown.
     */
    public OfflineAadhaarHelper prefillShareCode(String shareCode) {
        // Returns this so the calls chain between with() and start(); calling it twice keeps the
        // last code.
        intent.putExtra("prefill_share_code", shareCode);
        return this;
    }

    public void start() {
        // The calling activity must match 616 in onActivityResult to tell this result apart from
        // others.
        activity.startActivityForResult(intent, 616);
    }
}
