// Stand-in for AppsFlyer's licence-verification add-on (com.appsflyer.lvl, not served by Maven
// Central): only the members the AppsFlyer SDK names. The SDK's event code refers to this class;
// without it the JVM that runs Robolectric cannot load that code. The check always refuses.
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    private AppsFlyerLVL() {
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new IllegalStateException("licence check refused"));
    }
}
