package app.otp

/**
 * One outcome of reading the OTP SMS: the code on success, else an error text (possibly null).
 */
data class SmsResult(
    val otp: String,
    val error: String?,
    val success: Boolean,
)
