package upi

import android.net.Uri

/** Reads the fields of a upi:// link. */
object UpiParser {
    fun getParam(upiIntent: String, name: String): String? = Uri.parse(upiIntent).getQueryParameter(name)
}
