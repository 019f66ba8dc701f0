/*
 * Gson model of an address block, with each property read from the JSON key named in its
 * SerializedName.
 */
package com.quanotec.club.appUseCases.inVoid.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String with no default, so the class has no no-argument constructor.
 */
data class Poa(
    @SerializedName("country") val country: String,
    @SerializedName("loc") val loc: String,
    @SerializedName("subdist") val subdist: String,
    @SerializedName("pc") val pc: String,
    @SerializedName("careof") val careof: String,
    @SerializedName("vtc") val vtc: String,
    @SerializedName("street") val street: String,
    @SerializedName("dist") val dist: String,
    @SerializedName("state") val state: String,
    @SerializedName("landmark") val landmark: String,
    @SerializedName("house") val house: String,
    @SerializedName("po") val po: String

)
