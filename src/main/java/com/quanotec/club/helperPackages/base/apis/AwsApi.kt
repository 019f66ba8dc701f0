/*
 * Retrofit interface that fetches the routing JSON, relative to the client's base URL, as a Single
 * of the full Response, so callers can see status codes.
 */
package com.quanotec.club.helperPackages.base.apis

import io.reactivex.Single

import com.quanotec.club.helperPackages.managers.routing.WebRoutesResponse

import retrofit2.Response
import retrofit2.http.GET

interface AwsApi {
    @GET("prod/routing.json")
    fun getRouting(): Single<Response<WebRoutesResponse>>
}
