package com.quanotec.club.helperPackages.clubconfig.models

import com.google.gson.annotations.SerializedName

/**
 * The app settings served by the config host (ClubConfigApi.fetchBPConfigs), held in
 * AppState.appConfig once fetched. Absent keys stay null.
 */
data class BPConfig(
    @SerializedName("homeURI")
    val homeURI: String? = null,
    @SerializedName("pspList")
    val pspList: List<String>? = null,
    @SerializedName("v2PSPList")
    val v2PSPList: List<PspApp>? = null,
    @SerializedName("inAppReviewDeltaDays")
    val inAppReviewDeltaDays: Long? = null,
)

/** A UPI app offered for payments up to limit (in rupees). */
data class PspApp(
    @SerializedName("packageName")
    val packageName: String? = null,
    @SerializedName("limit")
    val limit: String? = null,
)
