package com.quanotec.club.appUseCases.onboarding.models

import com.google.gson.annotations.SerializedName

/**
 * The OTP generate/resend answer: uuid names this OTP request and goes back with resend and
 * verify.
 */
data class LoginRequestOtpData(
    @SerializedName("uuid")
    val uuid: String,
)
