/*
 * Retrofit interface with one GET call to the relative path test, which emits an ApiResult of
 * String.
 */
package com.quanotec.club.helperPackages.network

import io.reactivex.Observable
import retrofit2.http.GET
import xd.ApiResult

interface TestService {

    @GET("test")
    fun getData(): Observable<ApiResult<String>>
}
