/*
 * Gson-mapped reply carrying the same four fields as FcmRequest, all of them mutable.
 */
package fcm

import com.google.gson.annotations.SerializedName

data class FcmResponse(
    @SerializedName("fcmToken")
    var fcmToken: String,
    @SerializedName("client")
    var client: String,
    @SerializedName("deviceId")
    var deviceId: String,
    @SerializedName("platform")
    var platform: String
)
