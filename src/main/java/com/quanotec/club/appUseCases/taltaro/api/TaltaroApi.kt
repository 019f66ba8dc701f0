/*
 * Declares two Retrofit POST calls whose relative URL is supplied by the caller. The initiate call
 * sends provider and app_version query parameters with a string map body and parses into
 * InititatTaltaroModel. The submit call sends only a map body and parses into SubmitTaltaroModel.
 */
package com.quanotec.club.appUseCases.taltaro.api

import io.reactivex.Single
import com.quanotec.club.appUseCases.taltaro.models.InititatTaltaroModel
import com.quanotec.club.appUseCases.taltaro.models.SubmitTaltaroModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Each call returns a Single of the full Response, so the HTTP status can be checked before the
 * body is read.
 */
interface TaltaroApi {

    /**
     * With encoded set to true, a path such as "a/b" keeps its slash instead of becoming "%2F".
     */
    @POST("{path}")
    fun initTaltaro(
        @Path("path", encoded = true) path: String,
        @Query("provider") provider: String,
        @Query("app_version") appVersion: String,
        @Body params: Map<String, String>?
    ): Single<Response<InititatTaltaroModel>>

    /**
     * Same unescaped path as initTaltaro; only the map body is sent.
     */
    @POST("{path}")
    fun submitTaltaro(
        @Path("path", encoded = true) path: String,
        @Body params: Map<String?, String?>,
    ): Single<Response<SubmitTaltaroModel>>
}
