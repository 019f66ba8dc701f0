package com.quanotec.club.appUseCases.taltaro.models

import com.google.gson.annotations.SerializedName

/**
 * isSuccess comes from the "success" key; data is null when that key is absent.
 */
data class InititatTaltaroModel(
    @SerializedName("data")
    val data: InititatTaltaroData?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("success")
    val isSuccess: Boolean
)
