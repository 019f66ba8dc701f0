/*
 * Keeps a preferences store and a key prefix built from the account id.
 */
package app.inapp

import app.prefs.PrefsStore
import app.prefs.SharedPrefsStore

class LegacyInAppStore(store: SharedPrefsStore, accountId: String) {

    val store: PrefsStore = store

    val prefix = "inApp:$accountId"
}
