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
     * @param authKey    checked with the permission server before the download (key_a)
     * @param consent    the purpose shown in the consent terms (key_c)
     * @param template   carried to the download and consent screens (key_ci)
     * @param customerId sent with the upload as custId (key_ui)
     */
    public static OfflineAadhaarHelper with(Activity activity, String authKey, String consent, String template, String customerId) {
        Intent intent = new Intent(activity, DownloadOfflineAadhaarActivity.class);
        intent.putExtra("key_a", authKey);
        intent.putExtra("key_c", consent);
        intent.putExtra("key_ci", template);
        intent.putExtra("key_ui", customerId);
        return new OfflineAadhaarHelper(activity, intent);
    }

    /**
     * A share code known in advance: the share code field is then not shown.
     */
    public OfflineAadhaarHelper prefillShareCode(String shareCode) {
        intent.putExtra("prefill_share_code", shareCode);
        return this;
    }

    public void start() {
        activity.startActivityForResult(intent, 616);
    }
}
