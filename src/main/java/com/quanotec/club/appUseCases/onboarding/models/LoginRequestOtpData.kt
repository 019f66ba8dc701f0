package com.quanotec.club.appUseCases.onboarding.models

import com.google.gson.annotations.SerializedName

/**
 * The answer to an OTP request (generate or resend): uuid names the request, and resend and
 * verify send it back.
 */
data class LoginRequestOtpData(
    @SerializedName(value = "uuid")
    val uuid: String,
)
