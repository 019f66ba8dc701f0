package com.quanotec.club.helperPackages.managers.routing

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson can construct it, and absent keys stay null or false.
 */
data class WebRoutePath(

    @SerializedName("url")
    var url: String? = null,

    @SerializedName("active") // whether this path is active or not
    var isActive: Boolean = false,

    @SerializedName("ext")    // whether this path leads outside the app
    var isExternalLink: Boolean = false,

    @SerializedName("redirect_ext")
    var isRedirectExternal: Boolean = false,

    )
