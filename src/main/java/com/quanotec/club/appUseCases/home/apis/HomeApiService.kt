/*
 * Retrofit declaration of a POST to customer/logout, returned as an RxJava Single wrapping the raw
 * response.
 */
package com.quanotec.club.appUseCases.home.apis

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.POST

import io.reactivex.Single

interface HomeApiService {
    @POST("customer/logout")
    fun logout(): Single<Response<ResponseBody?>?>?

}
