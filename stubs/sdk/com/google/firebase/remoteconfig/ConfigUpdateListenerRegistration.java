// Stand-in for Firebase Remote Config (not served by Maven Central): removes a ConfigUpdateListener.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {
    void remove();
}
