/*
 * Gson model of identity fields, with each property bound to the JSON key in its annotation.
 */
package com.quanotec.club.appUseCases.inVoid.models

import com.google.gson.annotations.SerializedName

data class Poi(
    @SerializedName("gender") val gender: String,
    @SerializedName("e") val e: String,
    @SerializedName("dob") val dob: String,
    @SerializedName("name") val name: String,
    @SerializedName("m") val m: String
)
