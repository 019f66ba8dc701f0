/*
 * Two POST calls that return RxJava Singles wrapping the full Response, so callers see the HTTP
 * status as well as the body. initiate sends no body; submit sends an AadhaarRequestModel.
 */
package com.quanotec.club.appUseCases.inVoid.api

import com.quanotec.club.appUseCases.inVoid.models.request.AadhaarRequestModel
import com.quanotec.club.appUseCases.inVoid.models.response.InitEKycModel
import com.quanotec.club.appUseCases.inVoid.models.response.SubmitAadhaar
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The eKYC service (KAAS base URL): initiate gives the reference and share code the offline
 * Aadhaar flow needs; submit sends its result.
 */
interface KaasEKycApi {
    @POST("initiate")
    fun initiateKyc(): Single<Response<InitEKycModel>>

    @POST("submit")
    fun submitAadhaar(@Body request: AadhaarRequestModel): Single<Response<SubmitAadhaar>>
}
