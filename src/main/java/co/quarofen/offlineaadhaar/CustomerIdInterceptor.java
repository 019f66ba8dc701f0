/*
 * OkHttp interceptor that rewrites every request passing through it. It adds a custId header with
 * the customer id and replaces the URL with the upload URL fixed at construction, whatever URL the
 * caller built. addHeader appends, so a custId header already on the request is kept alongside the
 * new one.
 */
package co.quarofen.offlineaadhaar;

import java.io.IOException;

import app.network.ApiUrls;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CustomerIdInterceptor implements Interceptor {

    public final String customerId;
    public final String uploadUrl;

    public CustomerIdInterceptor(String customerId) {
        uploadUrl = ApiUrls.local("https://xml-backend.kyc-vendor.example/android");
        this.customerId = customerId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .addHeader("custId", customerId)
                .url(uploadUrl)
                .build();
        return chain.proceed(request);
    }
}
