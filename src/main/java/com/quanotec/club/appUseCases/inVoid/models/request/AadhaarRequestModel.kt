package com.quanotec.club.appUseCases.inVoid.models.request

import com.google.gson.annotations.SerializedName

/** The eKYC submit body: app and device details, then the Aadhaar result. */
data class AadhaarRequestModel(
    @SerializedName("device_info")
    val deviceInfo: HashMap<String, String>,
    @SerializedName("kyc_data")
    val kycData: HashMap<String, String?>,
)
