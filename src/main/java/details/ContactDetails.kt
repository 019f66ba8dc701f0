/*
 * Gson-mapped, serializable holder for the untyped "contactDetails" JSON list, starting as an
 * empty list.
 */
package details

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ContactDetails : Serializable {

    @SerializedName("contactDetails")
    @Expose
    var contactDetails: List<Any?> = ArrayList()

}
