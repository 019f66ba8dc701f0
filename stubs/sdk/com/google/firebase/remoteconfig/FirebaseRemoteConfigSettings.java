// Stand-in for Firebase Remote Config (not served by Maven Central): the settings the app builds; the
// in-memory stand-in fetches nothing, so a fetch interval has nothing to act on.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        /**
         * A negative interval is accepted here, while Firebase throws IllegalArgumentException.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) { return this; }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(); }
    }
}
