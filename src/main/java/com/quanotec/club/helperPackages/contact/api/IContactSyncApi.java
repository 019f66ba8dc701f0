/*
 * Retrofit interface that POSTs a contact sync request as the body to the root path and returns
 * the raw response body.
 */
package com.quanotec.club.helperPackages.contact.api;

import contactsync.ContactSyncRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IContactSyncApi {

    @POST("/")
    public Call<ResponseBody> syncContacts(@Body ContactSyncRequest requestBody);

}
