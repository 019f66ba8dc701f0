/*
 * Retrofit call that fetches a file from a full URL and streams the body instead of buffering it
 * whole.
 */
package com.quanotec.club.appUseCases.common.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    fun downloadFile(@Url downloadUrl: String): Call<ResponseBody>
}
