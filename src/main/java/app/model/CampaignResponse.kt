/*
 * Gson fills the private map from the campaignDataModel key, and the getter returns null when that
 * key is absent from the JSON.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * Campaign keys by media source, then by campaign name, as ClubConfigApi.fetchCampaigns serves
 * them.
 */
class CampaignResponse(
    @SerializedName("campaignDataModel")
    private val campaignDataModel: HashMap<String, HashMap<String, String>>? = null
) {
    fun getCampaignDataModel(): HashMap<String, HashMap<String, String>>? = campaignDataModel
}
