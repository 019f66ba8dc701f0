/*
 * Retrofit calls for OTP login (generate, resend, verify), each posting a map as the JSON body and
 * emitting one ApiResponse.
 */
package com.quanotec.club.appUseCases.onboarding.apis

import com.quanotec.club.appUseCases.onboarding.models.LoginRequestOtpData
import com.quanotec.club.appUseCases.onboarding.models.LoginVerifyOtpData

import app.network.response.ApiResponse

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

/**
 * Stops Kotlin from emitting wildcard generics for Map<String, Any>, which Retrofit rejects as a
 * body type.
 */
@JvmSuppressWildcards
interface LoginOtpApi {
    @POST("login/otp/generate")
    fun requestOtp(@Body params: Map<String, String>): Single<ApiResponse<LoginRequestOtpData>>

    @POST("login/otp/resend")
    fun resendOtp(@Body params: Map<String, Any>): Single<ApiResponse<LoginRequestOtpData>>

    @POST("login/otp/verify")
    fun verifyOtp(@Body params: Map<String, Any>): Single<ApiResponse<LoginVerifyOtpData>>
}
