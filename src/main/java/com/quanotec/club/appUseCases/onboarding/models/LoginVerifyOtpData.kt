/*
 * Carries the result of verifying a login OTP, which Gson fills from JSON by the serialized names.
 */
package com.quanotec.club.appUseCases.onboarding.models

import com.google.gson.annotations.SerializedName

data class LoginVerifyOtpData(
    @SerializedName(value = "deepLink")
    val deeplink: String?,
    @SerializedName(value = "existingUser")
    val existingUser: Boolean,
    @SerializedName(value = "hardUpdate")
    val hardUpdate: Boolean,
    @SerializedName(value = "softUpdate")
    val softUpdate: Boolean,
    @SerializedName(value = "token")
    val token: String,
)
