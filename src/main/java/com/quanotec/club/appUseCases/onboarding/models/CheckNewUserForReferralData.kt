/*
 * Gson envelope for the new-user referral check: the payload under "data" and a numeric "code".
 */
package com.quanotec.club.appUseCases.onboarding.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class CheckNewUserForReferralData(
    @SerializedName("data")
    val checkNewUserForReferralInnerData: CheckNewUserForReferralInnerData,
    @SerializedName("code")
    val code: Int
)
