/*
 * Gson model pairing UIData with a reference ID; both default to null and are marked @Expose.
 */
package com.quanotec.club.appUseCases.inVoid.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OfflinePaperlessKyc(
    @SerializedName("UidData")
    @Expose
    val uidData: UIData? = null,
    @SerializedName("referenceId")
    @Expose
    val referenceId: String? = null,
)
