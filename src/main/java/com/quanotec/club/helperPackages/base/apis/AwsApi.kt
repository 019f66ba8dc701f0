package com.quanotec.club.helperPackages.base.apis

import io.reactivex.Single as ApiSingle

import com.quanotec.club.helperPackages.managers.routing.WebRoutesResponse

import retrofit2.Response
import retrofit2.http.GET

interface AwsApi {
    /**
     * Relative path, resolved against the base URL the Retrofit client is built with.
     */
    @GET("prod/routing.json")
    fun getRouting(): ApiSingle<Response<WebRoutesResponse>>
}
