/*
 * Gson payload holding the submit response's deep_link, which is null when absent.
 */
package com.quanotec.club.appUseCases.taltaro.models

import com.google.gson.annotations.SerializedName

data class SubmitTaltaroData(
    @SerializedName("deep_link")
    val deepLink: String?
)
