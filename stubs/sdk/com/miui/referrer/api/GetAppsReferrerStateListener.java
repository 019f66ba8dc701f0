// Stand-in for the listener interface of Xiaomi's GetApps referrer client (com.miui.referrer, not
// served by Maven Central), which the AppsFlyer SDK's start code names: without it that code
// cannot load on the JVM. The client itself is absent, so the SDK leaves this add-on alone.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
