/*
 * Builds Retrofit instances from one shared Retrofit.Builder that has Gson conversion and the
 * RxJava2 call adapter. getRetrofit sets a base URL and a new OkHttpClient on that shared builder
 * before building, so the builder keeps the last values set. Each client comes from a shared base
 * client, optionally gets HeaderInterceptor, and gets certificate pins when ApiCertificates has an
 * entry for its host.
 */
package app.network

import android.util.Log
import app.pinning.ApiCertificates
import app.pinning.CertificatePinnerFactory
import com.google.gson.Gson
import com.quanotec.club.helperPackages.base.ClubApplication
import java.net.URL
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitProvider {
    val okHttpClient = OkHttpClient()

    val builder = Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

    fun getRetrofit(baseUrl: String, isSecured: Boolean): Retrofit {
        return builder.baseUrl(baseUrl)
            .client(getClient(baseUrl, isSecured))
            .build()
    }

    private fun getClient(domain: String, isSecured: Boolean): OkHttpClient {
        // Accesses the application context before the client is built
        ClubApplication.context
        // newBuilder shares the base client's connection pool and dispatcher while this client
        // adds its own interceptor and pinner.
        val httpClient = okHttpClient.newBuilder()
        if (isSecured) {
            httpClient.addInterceptor(HeaderInterceptor())
        }

        val hostName = URL(domain).host
        val pins = ApiCertificates.certificates[hostName]
        Log.d(httpClient.javaClass.simpleName, "getApiCertificate getClient: domainName: $hostName, pin: ${pins}")
        // A host with no entry gets no pinning.
        if (pins != null) {
            httpClient.certificatePinner(CertificatePinnerFactory.create(hostName, pins))
        }
        return httpClient.build()
    }
}
