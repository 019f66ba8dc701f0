/*
 * JavaScript bridge that records an eSign event from the web page on the host activity and then
 * starts an external activity for that activity's esignAction, passing msg and the environment.
 * The host must be a TorvenorEsignActivity or the cast throws, and the result comes back under
 * request code 100.
 */
package com.torvenor.in.esign2sdk;

import android.content.Intent;
import android.webkit.JavascriptInterface;

public final class EsignEventBridge {
    public EsignEventHost host;

    @JavascriptInterface
    public void sendEsignEvent(String eventId, String eventSource, String msg, String eventMode, String eventType, String seedData) {
        TorvenorEsignActivity activity = (TorvenorEsignActivity) this.host;
        activity.esignEventId = eventId;
        activity.esignEventMode = eventMode;
        activity.esignEventType = eventType;
        // seedData is replaced only for "seed" events; other events leave the earlier value.
        if (eventType.equals("seed")) {
            activity.seedData = seedData;
        }

        activity.getApplicationContext().getPackageManager();
        // Every environment other than PRODUCTION, SANDBOX included, is sent as PREPROD.
        String env = activity.environmentName.equals(Environment.PRODUCTION.toString()) ? "PROD" : "PREPROD";
        Intent intent = new Intent();
        intent.setAction(activity.esignAction);
        intent.putExtra("msg", msg);
        intent.putExtra("env", env);
        intent.putExtra("returnUrl", "com.torvenor.in.esign2sdk");
        activity.startActivityForResult(intent, 100);
    }

    public interface EsignEventHost {
    }
}
