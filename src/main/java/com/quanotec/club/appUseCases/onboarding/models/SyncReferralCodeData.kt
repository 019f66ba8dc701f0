/*
 * Holds an encoded referral code that Gson reads from the JSON key encoded_referral_code.
 */
package com.quanotec.club.appUseCases.onboarding.models

import com.google.gson.annotations.SerializedName

data class SyncReferralCodeData(
    @SerializedName(value = "encoded_referral_code")
    val encodedReferralCode: String,
)
