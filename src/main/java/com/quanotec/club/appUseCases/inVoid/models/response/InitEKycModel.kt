package com.quanotec.club.appUseCases.inVoid.models.response

import com.google.gson.annotations.SerializedName

/** The eKYC initiate answer: mid is the reference of this KYC, shareCode unlocks the Aadhaar ZIP. */
data class InitEKycModel(
    @SerializedName("success")
    val isSuccess: Boolean = false,
    @SerializedName("mid")
    val mid: String = "",
    @SerializedName("shareCode")
    val shareCode: String = "",
)
