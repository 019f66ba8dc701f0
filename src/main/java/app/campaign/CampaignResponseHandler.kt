/*
 * Passes a Retrofit response to the campaign data callback only when the HTTP code is exactly 200
 * and the body is not null.
 */
package app.campaign

import app.callbacks.DataCallback
import app.model.CampaignResponse
import app.network.SuccessCallback
import retrofit2.Response

class CampaignResponseHandler(callback: CampaignDataHandler?) : SuccessCallback<Response<CampaignResponse>> {
    private val callback: DataCallback<CampaignResponse>? = callback

    override fun onSuccess(response: Response<CampaignResponse>) {
        if (response.code() == 200 && response.body() != null) {
            response.body()?.let { callback?.onData(it) }
        }
    }
}
