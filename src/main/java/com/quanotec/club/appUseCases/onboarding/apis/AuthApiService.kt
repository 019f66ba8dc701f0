/*
 * Retrofit GET of customer/verify, kept as a raw Response wrapping UserInfoData for callers to
 * unwrap.
 */
package com.quanotec.club.appUseCases.onboarding.apis

import com.quanotec.club.helperPackages.managers.user.UserInfoData

import retrofit2.Response
import retrofit2.http.GET

import io.reactivex.Single

interface AuthApiService {
    @GET("customer/verify")
    fun getCustomerInfo(): Single<Response<UserInfoData>>
}
