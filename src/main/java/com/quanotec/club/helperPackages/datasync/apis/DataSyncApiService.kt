/*
 * Retrofit service with one POST call; its Single emits the backend's ApiResponse wrapping an
 * FcmResponse once the request finishes.
 */
package com.quanotec.club.helperPackages.datasync.apis

import app.network.response.ApiResponse
import fcm.FcmRequest
import fcm.FcmResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface DataSyncApiService {
    /**
     * Registers this device's FCM token with the backend, so pushes reach it.
     */
    @POST("customer/fcm/token")
    fun updateFCMToken(@Body request: FcmRequest): Single<ApiResponse<FcmResponse>>
}
