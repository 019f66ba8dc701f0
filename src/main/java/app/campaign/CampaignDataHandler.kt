/*
 * Handles a campaign response by taking the entry for this handler's campaignId and, when the
 * value of params["campaign"] names a key in it whose value passes CrashLogger.hasText, saves that
 * value under "bp_campaign_key".
 */
package app.campaign

import app.callbacks.DataCallback
import app.model.CampaignResponse
import app.prefs.AppPreferences
import app.logging.CrashLogger

class CampaignDataHandler(
    private val campaignId: String,
    private val params: Map<String, String>
) : DataCallback<CampaignResponse> {
    override fun onData(response: CampaignResponse) {
        val data = response.getCampaignDataModel()?.get(campaignId)
        if (data != null) {
            val campaignKey = params["campaign"]
            // Any null lookup along the way stores nothing and leaves the saved preference
            // unchanged.
            if (campaignKey != null && data[campaignKey] != null) {
                val key = data[campaignKey]
                if (CrashLogger.hasText(key)) {
                    AppPreferences.putString("bp_campaign_key", key)
                }
            }
        }
    }
}
