package com.quanotec.club.appUseCases.inVoid.models

import com.google.gson.annotations.SerializedName

/** The offline-Aadhaar JSON (the XML's root element and its contents) as the eKYC submit reads it. */
data class UIDataResponse(
    @SerializedName("OfflinePaperlessKyc")
    val offlinePaperlessKyc: OfflinePaperlessKyc,
)
