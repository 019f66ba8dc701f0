package com.quanotec.club.appUseCases.taltaro.models

import com.google.gson.annotations.SerializedName

/**
 * isResponse reads the "response" key here, not "success" as InititatTaltaroModel.isSuccess does.
 */
data class SubmitTaltaroModel(
    @SerializedName("data")
    val data: SubmitTaltaroData?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("response")
    val isResponse: Boolean,
)
