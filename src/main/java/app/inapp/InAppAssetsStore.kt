/*
 * Wraps a SharedPrefsStore and exposes it as a PrefsStore.
 */
package app.inapp

import app.prefs.PrefsStore
import app.prefs.SharedPrefsStore

class InAppAssetsStore(store: SharedPrefsStore) {

    val store: PrefsStore = store
}
