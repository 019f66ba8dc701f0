/*
 * UI helpers: a short toast that is skipped without an activity, and a map-to-Bundle conversion
 * storing each value's toString(); a null map gives an empty Bundle.
 */
package app.rxutil

import android.os.Bundle
import android.widget.Toast
import app.feature.FeatureActivity

fun showToast(activity: FeatureActivity?, message: String?) {
    if (activity == null) return
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
}

fun toBundle(map: HashMap<String, Any>?): Bundle {
    val bundle = Bundle()
    map ?: return Bundle()
    for ((key, value) in map.entries) {
        bundle.putString(key, value.toString())
    }
    return bundle
}
