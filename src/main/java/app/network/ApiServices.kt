/*
 * Keeps a lazily created Retrofit service interface for each backend API. Each public Lazy wraps a
 * private Function0 object whose invoke builds a Retrofit for one named host from ApiUrls and
 * creates the interface. lazy() without a mode is synchronized, so each service is built at most
 * once, on first value access, and then reused. The boolean passed to getRetrofit decides whether
 * HeaderInterceptor headers are added, and RetrofitProvider chooses certificate pinning per host.
 */
package app.network

import android.net.Uri
import com.quanotec.club.appUseCases.common.api.DownloadApi
import com.quanotec.club.appUseCases.taltaro.api.TaltaroApi
import com.quanotec.club.appUseCases.home.apis.HomeApiService
import com.quanotec.club.appUseCases.inVoid.api.KaasEKycApi
import com.quanotec.club.appUseCases.onboarding.apis.AuthApiService
import com.quanotec.club.appUseCases.onboarding.apis.LoginOtpApi
import com.quanotec.club.helperPackages.base.apis.AwsApi
import com.quanotec.club.helperPackages.clubconfig.api.ClubConfigApi
import com.quanotec.club.helperPackages.datasync.apis.DataSyncApiService
import com.quanotec.club.helperPackages.referrer.apis.ReferralApiService

object ApiServices {
    /**
     * loginOtpApi and secondLoginOtpApi come from identical providers but are separate instances,
     * each with its own OkHttpClient.
     */
    val loginOtpApi: Lazy<LoginOtpApi> = lazy(LoginOtpApiProvider)
    val secondLoginOtpApi: Lazy<LoginOtpApi> = lazy(SecondLoginOtpApiProvider)
    val authApi: Lazy<AuthApiService> = lazy(AuthApiProvider)
    val dataSyncApi: Lazy<DataSyncApiService> = lazy(DataSyncApiProvider)
    val clubConfigApi: Lazy<ClubConfigApi> = lazy(ClubConfigApiProvider)
    /**
     * Both AWS services use the AwsApi interface, one against the ROUTING host and one against
     * CONFIG, and neither gets the added headers.
     */
    val awsRoutingApi: Lazy<AwsApi> = lazy(RoutingAwsApiProvider)
    val awsConfigApi: Lazy<AwsApi> = lazy(ConfigAwsApiProvider)
    val kaasEKycApi: Lazy<KaasEKycApi> = lazy(KaasEKycApiProvider)
    val homeApi: Lazy<HomeApiService> = lazy(HomeApiProvider)
    val downloadApi: Lazy<DownloadApi> = lazy(DownloadApiProvider)
    val taltaroApi: Lazy<TaltaroApi> = lazy(TaltaroApiProvider)
    val referralApi: Lazy<ReferralApiService> = lazy(ReferralApiProvider)

    /**
     * CLUB base URL. Passing true adds the
     * HeaderInterceptor headers.
     */
    private object LoginOtpApiProvider : Function0<LoginOtpApi> {
        override fun invoke(): LoginOtpApi {
            return RetrofitProvider.getRetrofit(ApiUrls.getUrl("CLUB"), true)
                .create(LoginOtpApi::class.java)
        }
    }

    private object SecondLoginOtpApiProvider : Function0<LoginOtpApi> {
        override fun invoke(): LoginOtpApi {
            return RetrofitProvider.getRetrofit(ApiUrls.getUrl("CLUB"), true)
                .create(LoginOtpApi::class.java)
        }
    }

    private object AuthApiProvider : Function0<AuthApiService> {
        override fun invoke(): AuthApiService {
            return RetrofitProvider.getRetrofit(ApiUrls.getUrl("CLUB"), true)
                .create(AuthApiService::class.java)
        }
    }

    private object DataSyncApiProvider : Function0<DataSyncApiService> {
        override fun invoke(): DataSyncApiService {
            return RetrofitProvider.getRetrofit(ApiUrls.getUrl("CLUB"), true)
                .create(DataSyncApiService::class.java)
        }
    }

    private object ClubConfigApiProvider : Function0<ClubConfigApi> {
        override fun invoke(): ClubConfigApi {
            // Uri.parse(...).toString() returns the parsed string itself, so the base URL is
            // unchanged. This config service is built without the header interceptor.
            return RetrofitProvider.getRetrofit(Uri.parse(ApiUrls.getUrl("CONFIG")).toString(), false)
                .create(ClubConfigApi::class.java)
        }
    }

    private object RoutingAwsApiProvider : Function0<AwsApi> {
        override fun invoke(): AwsApi {
            return RetrofitProvider.getRetrofit(Uri.parse(ApiUrls.getUrl("ROUTING")).toString(), false)
                .create(AwsApi::class.java)
        }
    }

    /**
     * Same CONFIG base URL as ClubConfigApiProvider, but a different interface and its own client.
     */
    private object ConfigAwsApiProvider : Function0<AwsApi> {
        override fun invoke(): AwsApi {
            return RetrofitProvider.getRetrofit(Uri.parse(ApiUrls.getUrl("CONFIG")).toString(), false)
                .create(AwsApi::class.java)
        }
    }

    private object KaasEKycApiProvider : Function0<KaasEKycApi> {
        override fun invoke(): KaasEKycApi {
            // Retrofit rejects a base URL whose path does not end in a slash. The KAAS URL keeps
            // its trailing slash, and ApiUrls.local preserves it.
            return RetrofitProvider.getRetrofit(Uri.parse(ApiUrls.getUrl("KAAS")).toString(), true)
                .create(KaasEKycApi::class.java)
        }
    }

    private object HomeApiProvider : Function0<HomeApiService> {
        override fun invoke(): HomeApiService {
            return RetrofitProvider.getRetrofit(ApiUrls.getUrl("CLUB"), true)
                .create(HomeApiService::class.java)
        }
    }

    private object DownloadApiProvider : Function0<DownloadApi> {
        override fun invoke(): DownloadApi{
            // Builds from the shared builder without setting a base URL or client, so it carries
            // whatever the last getRetrofit call set. Retrofit's build() needs a base URL, so some
            // getRetrofit call must come first.
            return RetrofitProvider.builder.build()
                .create(DownloadApi::class.java)
        }
    }

    private object TaltaroApiProvider : Function0<TaltaroApi> {
        override fun invoke(): TaltaroApi{
            // The LENDING host, with headers added.
            return RetrofitProvider.getRetrofit(Uri.parse(ApiUrls.getUrl("LENDING")).toString(), true)
                .create(TaltaroApi::class.java)
        }
    }

    private object ReferralApiProvider : Function0<ReferralApiService> {
        override fun invoke(): ReferralApiService{
            // The REFERRAL host, with headers added.
            return RetrofitProvider.getRetrofit(Uri.parse(ApiUrls.getUrl("REFERRAL")).toString(), true)
                .create(ReferralApiService::class.java)
        }
    }


}
