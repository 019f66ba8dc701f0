/*
 * Retrofit interface that posts the given map as form-encoded fields to the handshake path and
 * returns an untyped body.
 */
package com.quanotec.club.helperPackages.fcm;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenRefreshApi {

    @FormUrlEncoded
    @POST("handshake")
    Call<Object> updateFCMToken(@FieldMap Map<String, String> fields);
}
