/*
 * isSuccess stays false unless the reply sets success to true.
 */
package com.quanotec.club.appUseCases.inVoid.models.response

import com.google.gson.annotations.SerializedName

data class SubmitAadhaar(
    @SerializedName("success")
    val isSuccess: Boolean = false,
)
