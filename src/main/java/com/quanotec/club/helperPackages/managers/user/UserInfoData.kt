/*
 * Holds a user's profile as Gson reads it from JSON, where each property takes its value from the
 * short key in its SerializedName annotation.
 */
package com.quanotec.club.helperPackages.managers.user

import com.google.gson.annotations.SerializedName

data class UserInfoData(
    @SerializedName("cid") val customerId: String,
    @SerializedName("mobile") val mobileNumber: String,
    @SerializedName("name") val name: String,
    @SerializedName("verifiedName") val verifiedName: String,
    @SerializedName("id") val id: String,
    @SerializedName("bankAccountLink") val isBankAccountLinked: Boolean,
)
