/*
 * Retrofit endpoints for three static JSON files under prod/. The config and routing calls return
 * RxJava Singles wrapping the full Response, so callers see the HTTP status; campaigns use a plain
 * Call that the caller runs or enqueues.
 */
package com.quanotec.club.helperPackages.clubconfig.api

import app.model.CampaignResponse
import com.quanotec.club.helperPackages.clubconfig.models.BPConfig
import com.quanotec.club.helperPackages.managers.routing.WebRoutesResponse
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET

/**
 * Static JSON files of the config host: the app settings and campaigns under the CONFIG base URL,
 * the web routes under the ROUTING one (the path AwsApi reads too).
 */
interface ClubConfigApi {
    @GET("prod/config.json")
    fun fetchBPConfigs(): Single<Response<BPConfig>>

    @GET("prod/routing.json")
    fun getRouting(): Single<Response<WebRoutesResponse>>

    @GET("prod/campaign.json")
    fun fetchCampaigns(): Call<CampaignResponse>
}
