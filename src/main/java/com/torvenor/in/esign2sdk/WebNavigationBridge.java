/*
 * JavaScript bridge through which the page reports whether an Aadhaar field exists and its input
 * name, and requests navigation. The host must be a TorvenorEsignActivity.
 */
package com.torvenor.in.esign2sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public final class WebNavigationBridge {
    public NavigationHost host;

    @JavascriptInterface
    public void aadhaarAvailability(String availability, String aadhaarInput) {
        TorvenorEsignActivity activity = (TorvenorEsignActivity) this.host;
        // Only the exact string "true" sets the flag; any other value, "TRUE" included, clears it.
        if (availability.equals("true")) {
            activity.aadhaarAvailable = true;
        } else {
            activity.aadhaarAvailable = false;
        }

        activity.aadhaarInputName = aadhaarInput;
    }

    @JavascriptInterface
    public void redirectToUrl(String url, String target) {
        TorvenorEsignActivity activity = (TorvenorEsignActivity) this.host;
        // "external" opens the URL in another app through ACTION_VIEW; every other target loads it
        // with the activity's openUrl.
        if (target.equals("external")) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else {
            activity.openUrl(url);
        }

    }

    public interface NavigationHost {
    }
}
