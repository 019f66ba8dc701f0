/*
 * Gson-mapped, serializable holder for an untyped "appDetails" JSON list, empty unless set.
 */
package details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppDetails : Serializable {

    @SerializedName("appDetails")
    @Expose
    var appDetails: List<Any?> = ArrayList()
}
