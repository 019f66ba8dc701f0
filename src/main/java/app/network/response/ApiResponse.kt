/*
 * Gson maps JSON keys to these fields by @SerializedName, with success mapped to isSuccess. An
 * answer can carry a top-level message, an error's message, both or neither.
 */
package app.network.response

import com.google.gson.annotations.SerializedName

/**
 * The envelope the club backend wraps its answers in: whether the call succeeded, its data, and a
 * message or an error with a message.
 */
data class ApiResponse<T>(
    @SerializedName("success")
    val isSuccess: Boolean = false,
    @SerializedName("data")
    val data: T? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("error")
    val error: ApiError? = null,
)

data class ApiError(
    @SerializedName("message")
    val message: String? = null,
)
