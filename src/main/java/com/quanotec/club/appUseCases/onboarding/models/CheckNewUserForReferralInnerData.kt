/*
 * Payload with the nullable is_new_user flag, false by default.
 */
package com.quanotec.club.appUseCases.onboarding.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CheckNewUserForReferralInnerData(
    @SerializedName("is_new_user")
    val isNewUser: Boolean? = false
)
