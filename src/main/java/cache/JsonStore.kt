/*
 * Reads and writes web_routes.json as a whole. read returns the file's text or null, and write
 * replaces the file with Gson output for the given type.
 */
package cache

import com.google.gson.Gson
import com.quanotec.club.helperPackages.base.ClubApplication
import java.io.File
import java.io.IOException
import java.lang.reflect.Type

/** The stored copy of the web routes: one JSON file in the app's files folder. */
object JsonStore {
    /**
     * Built on every access, so the context is read only when the file is used.
     */
    private val file: File
        get() = File(ClubApplication.context.filesDir, "web_routes.json")

    /** The stored JSON, or null when nothing was stored yet. */
    fun read(): String? = if (file.exists()) file.readText() else null

    @Throws(IOException::class)
    fun write(data: Any, type: Type) {
        file.writeText(Gson().toJson(data, type))
    }
}
