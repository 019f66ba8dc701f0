/*
 * Passes every HTTP response for a campaign, whether or not it succeeded, to the campaign handler.
 * Any non-200 status is then recorded with its path as an http_error analytics event. Transport
 * failures go to the failure callback.
 */
package app.network

import app.analytics.AnalyticsTracker
import app.campaign.CampaignResponseHandler
import app.model.CampaignResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseCallback(campaignResponseHandler: CampaignResponseHandler, errorCallback: FailureCallback<*>) : Callback<CampaignResponse> {

    /**
     * CampaignResponseHandler is stored as a SuccessCallback of the whole Response.
     */
    val successCallback: SuccessCallback<Response<CampaignResponse>> = campaignResponseHandler
    val failureCallback: FailureCallback<*> = errorCallback

    override fun onResponse(call: Call<CampaignResponse>, response: Response<CampaignResponse>) {
        // This runs before the status check, so the handler also receives error responses and must
        // inspect them itself.
        this.successCallback.onSuccess(response)
        val statusCode = response.code()
        // Any code but exactly 200, including 201 or 204, is logged.
        if (statusCode != 200) {
            val endPoint = call.request().url.encodedPath
            AnalyticsTracker.logEvent(
                "http_error",
                mapOf("endpoint" to endPoint, "status_code" to statusCode)
            )
        }

    }

    override fun onFailure(call: Call<CampaignResponse>, t: Throwable) {
        // The Throwable is not passed on.
        failureCallback.onFailure()
    }
}
