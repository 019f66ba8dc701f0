// Stand-in for Firebase Remote Config (not served by Maven Central): the keys one publish changed.
package com.google.firebase.remoteconfig;

import java.util.Set;

public abstract class ConfigUpdate {
    public abstract Set<String> getUpdatedKeys();
}
