/*
 * Retrofit endpoints for referral onboarding: a GET that checks whether the account counts as a
 * new user for referral, and a POST that sends SyncReferralCodeData as the request body. Both
 * return a Single of the raw Retrofit Response, so the caller must check the HTTP status itself.
 */
package com.quanotec.club.helperPackages.referrer.apis

import io.reactivex.Single
import com.quanotec.club.appUseCases.onboarding.models.CheckNewUserForReferralData
import com.quanotec.club.appUseCases.onboarding.models.SyncReferralCodeData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import app.network.response.ApiResponse

interface ReferralApiService {

    @GET("api/v2/account/check/new-user")
    fun checkNewUserForReferral(): Single<Response<CheckNewUserForReferralData>>

    @POST("api/v2/account/referral")
    fun syncReferralCode(@Body data: SyncReferralCodeData): Single<Response<ApiResponse<String>>>
}
