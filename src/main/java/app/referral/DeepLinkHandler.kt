/*
 * Handles deep link results: errors go to the crash logger, and found links drive campaign
 * attribution for deferred links, then referral tracking, then hand the deep link value to the
 * current activity. Campaign data comes either straight from the af_dp parameter or from a
 * campaigns request whose response goes to CampaignResponseHandler.
 */
package app.referral

import app.analytics.AnalyticsTracker
import app.campaign.CampaignDataHandler
import app.campaign.CampaignResponseHandler
import app.network.ApiServices
import app.network.ResponseCallback
import callbacks.ErrorCallback
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.quanotec.club.helperPackages.base.ClubApplication
import app.logging.CrashLogger
import home.ui.NativeCallback
import app.prefs.AppPreferences

class DeepLinkHandler: DeepLinkListener {
    override fun onDeepLinking(deeplinkResult: DeepLinkResult) {
        when(deeplinkResult.status) {
            // Only errors that carry an error value are recorded; a NOT_FOUND or ERROR result with
            // a null error is dropped silently.
            DeepLinkResult.Status.NOT_FOUND, DeepLinkResult.Status.ERROR -> {
                val deepLinkError = deeplinkResult.error
                if (deepLinkError != null) {
                    CrashLogger.recordException(Exception("udl error: "+deepLinkError.name+" ordinal: "+deepLinkError.ordinal))
                }
            }
            else -> {
                // A found result without a deep link object ends handling here, so neither
                // attribution nor the activity callback runs.
                val deepLinkObj: DeepLink = deeplinkResult.deepLink ?: return

                deepLinkObj.let {
                    // Campaign Attribution Starts
                    if(it.isDeferred == true) {
                        val afDeepLinkUri = it.deepLinkValue
                        // Stored under af_deeplink only when CrashLogger.hasText accepts the
                        // value.
                        if (CrashLogger.hasText(afDeepLinkUri)) AppPreferences.putString("af_deeplink", afDeepLinkUri)

                        // Keys whose value is null are dropped, so the map holds at most
                        // af_dp, media_source and campaign.
                        val tracker = listOf("af_dp", "media_source", "campaign").mapNotNull { prop ->
                            deepLinkObj.getStringValue(prop)?.let { prop to it }
                        }.toMap()
                        val campaignDeepLink = tracker["af_dp"]
                        val mediaSource = tracker["media_source"]

                        // An af_dp value wins: it is saved as the campaign key and no request is
                        // made, while media_source is used only when af_dp is absent.
                        if(campaignDeepLink != null) {
                            AppPreferences.putString("bp_campaign_key", campaignDeepLink)
                        } else if (mediaSource != null){
                            val campaignDataHandler = CampaignDataHandler(mediaSource, tracker)
                            val campaignResponseHandler = CampaignResponseHandler(campaignDataHandler)
                            val errorCallback = ErrorCallback()
                            // The whole tracker map, including campaign, goes to the handler along
                            // with the media source.
                            ApiServices.clubConfigApi.value.fetchCampaigns().enqueue(ResponseCallback(campaignResponseHandler, errorCallback))
                        }
                    }
                    // Campaign Attribution Ends

                    // Referral Attribution Part
                    val customReferralValue = when {
                        // Referral code priority is userNumber, then deep_link_sub2, then af_sub1;
                        // for example, with only af_sub1=abc set, the code is abc.
                        deepLinkObj.getStringValue("userNumber") != null -> deepLinkObj.getStringValue("userNumber")
                        deepLinkObj.getStringValue("deep_link_sub2") != null -> deepLinkObj.getStringValue("deep_link_sub2")
                        deepLinkObj.getStringValue("af_sub1") != null -> deepLinkObj.getStringValue("af_sub1")
                        else -> null
                    }

                    // Either way a referral event is tracked; without a code, RnE_code_param is
                    // not_found and nothing is stored under referralId.
                    if(customReferralValue != null) {
                        AnalyticsTracker.trackMarketingEvent("referral", mapOf("marketing_event" to "yes", "RnE_friend_successful_install" to "loaded", "RnE_code_param" to customReferralValue, "payload_param_2" to "${deepLinkObj.deepLinkValue}"))
                        AppPreferences.putString("referralId", customReferralValue)
                    } else {
                        AnalyticsTracker.trackMarketingEvent("referral", mapOf("marketing_event" to "yes", "RnE_friend_successful_install" to "loaded", "RnE_code_param" to "not_found", "payload_param_2" to "${deepLinkObj.deepLinkValue}"))
                    }
                    val currentActivity = ClubApplication.currentActivity()

                    // The deep link value reaches the activity only if it implements
                    // NativeCallback and the value is non-null.
                    if(currentActivity is NativeCallback) {
                        deepLinkObj.deepLinkValue?.let(currentActivity::onNativeMessage)
                    }
                }
            }
        }
    }

}
