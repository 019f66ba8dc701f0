package app.feature

import app.remoteconfig.FirebaseRemoteVersion

/** Receives a remote-config value parsed by JsonParseCallback. */
typealias RemoteConfigFetchCallback = (FirebaseRemoteVersion) -> Unit
