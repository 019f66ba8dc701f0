/*
 * Ignores the value from a JavaScript evaluation and schedules a CaptchaCropTask on the WebView
 * one second later, so the crop runs on the main thread.
 */
package co.quarofen.offlineaadhaar;

import android.webkit.ValueCallback;

public final class CaptchaLoadCallback implements ValueCallback {

    public final DownloadOfflineAadhaarActivity.UidaiWebViewClient owner;

    public CaptchaLoadCallback(DownloadOfflineAadhaarActivity.UidaiWebViewClient uidaiWebViewClient) {
        owner = uidaiWebViewClient;
    }

    @Override
    public void onReceiveValue(Object value) {
        owner.activity.webView.postDelayed(new CaptchaCropTask(this), 1000);
    }
}
