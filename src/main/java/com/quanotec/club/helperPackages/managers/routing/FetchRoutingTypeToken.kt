/*
 * Captures WebRoutesResponse as a full generic type for Gson deserialization.
 */
package com.quanotec.club.helperPackages.managers.routing

import com.google.gson.reflect.TypeToken

class FetchRoutingTypeToken : TypeToken<WebRoutesResponse>()
