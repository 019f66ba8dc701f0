/*
 * Gson request body for registering an FCM token. Only the token is required. The device id
 * default is read from DeviceAuth when the object is built.
 */
package fcm

import app.device.DeviceAuth
import com.google.gson.annotations.SerializedName

data class FcmRequest(

    @SerializedName("fcmToken")
    val fcmToken: String,

    @SerializedName("client")
    val client: String = "demoapp",

    @SerializedName("deviceId")
    val deviceId: String = DeviceAuth.deviceId,

    @SerializedName("platform")
    val platform: String = "0"
)
