/*
 * Answers the page's phone verification request once a permission result arrives. When granted and
 * a subscription list exists, active SIM details are read, keyed per slot by SimSlotMapper, and
 * merged with currentInfo by ExtraInfoCallback. When granted but the list is null, currentInfo
 * alone is sent with true. When denied, the install and device ids are sent with true. Exceptions
 * at any of these steps are reported as false with empty info.
 */
package app.webbridge

import android.telephony.SubscriptionManager
import app.permissions2.GrantResult
import app.permissions2.SimInfoReader
import app.webbridge2.JsCallbacks
import com.quanotec.club.helperPackages.base.ClubApplication
import app.device.DeviceAuth
import io.reactivex.Observable
import org.json.JSONObject

// --- Sim Info Callback ---

class SimInfoCallback(
    private val currentInfo: Map<String, String>,
    private val bridge: JsBridge
) : (GrantResult) -> Unit {
    override fun invoke(result: GrantResult) {
        if (result.granted) {
            // True whenever the active subscription list is non-null, including an empty list.
            val hasSubscriptionList = try {
                val subManager =
                    SubscriptionManager.from(ClubApplication.context)
                subManager.activeSubscriptionInfoList != null
            } catch (e: Exception) {
                // The return ends the granted branch here, so the page receives only this false
                // result.
                JsCallbacks.sendPhoneVerificationInfo(bridge.getWebView(), "", false)
                return
            }
            try {
                if (hasSubscriptionList) {
                    // readActiveSimInfo runs eagerly, before subscribing, so its exceptions reach
                    // the outer catch rather than ErrorFalseCallback.
                    Observable.just(SimInfoReader.readActiveSimInfo(ClubApplication.context))
                        .map(
                            SimSlotMapper
                        )
                        .subscribe(
                            ExtraInfoCallback(
                                currentInfo,
                                bridge
                            ),
                            ErrorFalseCallback(bridge)
                        )
                } else {
                    JsCallbacks.sendPhoneVerificationInfo(
                        bridge.getWebView(),
                        JSONObject(currentInfo).toString(),
                        true
                    )
                }
            } catch (e: Exception) {
                JsCallbacks.sendPhoneVerificationInfo(bridge.getWebView(), "", false)
            }
        } else {
            try {
                // A denial still counts as success for the page, which receives the two ids with
                // true.
                JsCallbacks.sendPhoneVerificationInfo(
                    bridge.getWebView(),
                    JSONObject(
                        hashMapOf(
                            "install_id" to DeviceAuth.installId,
                            "device_id" to DeviceAuth.deviceId
                        )
                    ).toString(), true
                )
            } catch (e: Exception) {
                JsCallbacks.sendPhoneVerificationInfo(
                    bridge.getWebView(), "", false
                )
            }
        }
    }
}
