/*
 * Gson target for the "routes" JSON object, mapping string keys to WebRoutePath entries.
 */
package com.quanotec.club.helperPackages.managers.routing

import com.google.gson.annotations.SerializedName

import java.util.HashMap

data class WebRoutesResponse(

    @SerializedName("routes")
    val routesMap: HashMap<String, WebRoutePath>? = null

)
