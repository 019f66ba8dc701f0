/*
 * Opens the one preferences file two ways: instance reopens it through the application context on
 * every access, and store wraps the same file once, on first use. Writes here go through apply(),
 * so they return before the file reaches disk. edit applies one PrefEdit, and each subclass makes
 * a single change to the editor.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.quanotec.club.helperPackages.base.ClubApplication

/** The app's one preferences file, "app_prefs" (the file the screens also open by name). */
object AppPreferences {
    const val FILE = "app_prefs"

    val instance: SharedPreferences
        get() = ClubApplication.context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    val store: PrefsStore by lazy { SharedPrefsStore(ClubApplication.context, FILE) }

    fun getString(key: String, default: String?): String? = instance.getString(key, default)

    fun putString(key: String, value: String?) = instance.edit().putString(key, value).apply()

    fun edit(change: PrefEdit) = instance.edit().also { change.applyTo(it) }.apply()
}

/** One change to the preferences file. */
sealed class PrefEdit {
    abstract fun applyTo(editor: SharedPreferences.Editor)
}

class PutBoolean(val key: String, val value: Boolean) : PrefEdit() {
    override fun applyTo(editor: SharedPreferences.Editor) { editor.putBoolean(key, value) }
}

class RemoveKey(val key: String) : PrefEdit() {
    override fun applyTo(editor: SharedPreferences.Editor) { editor.remove(key) }
}

/** How many times the notification-permission prompt was shown. */
class PostNotifViewed(val count: Int) : PrefEdit() {
    /**
     * Stores the count as given; it does not add to a saved count.
     */
    override fun applyTo(editor: SharedPreferences.Editor) { editor.putInt("POST_NOTIF_VIEWED", count) }
}
