package com.quanotec.club.appUseCases.inVoid.models

import com.google.gson.annotations.SerializedName

/** The UidData element: identity (Poi) and address (Poa). */
data class UIData(
    @SerializedName("Poa")
    val poa: Poa? = null,
    @SerializedName("Poi")
    val poi: Poi? = null,
)
