/*
 * Sends the Aadhaar eKYC result to the KYC API and reports the outcome to the view. submitEKyc
 * shows progress, then builds a device-info map and a KYC map from the parsed offline KYC data and
 * the caller's values. The reply is unwrapped, delivered on the main thread, and sent either to
 * showSuccess or to hideProgress plus showError. The subscription is tied to the activity's
 * lifecycle.
 */
package app.ekyc

import app.feature.BottomSheetController
import app.network.ApiServices
import app.permissions.DispatchConsumer
import app.permissions.SecondaryDispatchConsumer
import app.prefs.AppPreferences
import app.rxutil.observeOnMain
import app.rxutil.unwrapRetrofitResponse
import app.rxutil.withLifecycle
import com.google.gson.Gson
import com.quanotec.club.appUseCases.inVoid.activities.EKycActivity
import com.quanotec.club.appUseCases.inVoid.models.UIDataResponse
import com.quanotec.club.appUseCases.inVoid.models.request.AadhaarRequestModel
import com.quanotec.club.appUseCases.inVoid.models.response.SubmitAadhaar
import com.quanotec.club.appUseCases.onboarding.models.DeviceInfoData
import io.reactivex.internal.observers.ConsumerSingleObserver
import java.util.HashMap

class EKycPresenter(lifecycleOwner: EKycActivity, mView: EKycActivity) : BottomSheetController(lifecycleOwner, null) {
    val view: EKycView = mView

    fun submitEKyc(uiDataResponse: UIDataResponse?, mId: String?, status: Boolean, statusMessage: String?, xmlResponse: String?, shareCode: String?) {
        try {
            this.view.showProgress("")
            val deviceInfo = HashMap<String, String>()
            deviceInfo["app_version"] = "1.5.1"
            // Coordinates are read from preferences under "lat" and "lon", with an empty string as
            // the default.
            deviceInfo["latitude"] = AppPreferences.getString("lat", "")!!
            deviceInfo["longitude"] = AppPreferences.getString("lon", "")!!
            deviceInfo["device_id"] = DeviceInfoData().deviceId
            val kycData = HashMap<String, String?>()
            if (uiDataResponse != null) {
                // Name, address, birth date and gender are copied only when uidData, poa and poi
                // are all present; otherwise just the raw response and the caller's values are
                // sent.
                if (uiDataResponse.offlinePaperlessKyc.uidData != null && uiDataResponse.offlinePaperlessKyc.uidData!!.poa != null && uiDataResponse.offlinePaperlessKyc.uidData!!.poi != null) {
                    val poa = uiDataResponse.offlinePaperlessKyc.uidData!!.poa!!
                    val poi = uiDataResponse.offlinePaperlessKyc.uidData!!.poi!!
                    kycData["country"] = poa.country
                    kycData["state"] = poa.state
                    // Parts are joined as they are, and a part the KYC JSON lacks counts as empty,
                    // e.g. house "12" without a landmark gives "12,,...".
                    kycData["address"] = poa.house.orEmpty() + "," + poa.landmark.orEmpty() + "," + poa.loc.orEmpty() + "," + poa.po.orEmpty() + "," + poa.dist.orEmpty() + "," + poa.state.orEmpty() + "," + poa.country.orEmpty()
                    kycData["pincode"] = poa.pc
                    kycData["city"] = poa.dist
                    kycData["dob"] = poi.dob
                    kycData["name"] = poi.name
                    kycData["gender"] = poi.gender
                }
                // The whole offlinePaperlessKyc block is also sent as JSON, even when the fields
                // above were skipped; with a null uiDataResponse there is no "response" key.
                kycData["response"] = Gson().toJson(uiDataResponse.offlinePaperlessKyc)
            }
            kycData["m_id"] = mId
            // Sent as text, so true becomes "true".
            kycData["status"] = "" + status
            kycData["status_message"] = statusMessage
            kycData["xml_response"] = xmlResponse
            kycData["share_code"] = shareCode
            // unwrapRetrofitResponse turns a non-200 or empty reply into an error, so the second
            // consumer also covers HTTP failures; observeOnMain runs the call on the io scheduler.
            val request = ApiServices.kaasEKycApi.value.submitAadhaar(AadhaarRequestModel(deviceInfo, kycData))
                .unwrapRetrofitResponse()
                .observeOnMain()
            // The first consumer gets the unwrapped body, cast to SubmitAadhaar; the second gets
            // any error raised in the chain.
            val observer = ConsumerSingleObserver<Any?>(
                DispatchConsumer(1) { p1 ->
                    val isSuccess = (p1 as SubmitAadhaar).isSuccess
                    if (isSuccess) {
                        this@EKycPresenter.view.showSuccess()
                    } else {
                        this@EKycPresenter.view.hideProgress()
                        this@EKycPresenter.view.showError()
                    }
                },
                SecondaryDispatchConsumer(1) { p1 ->
                    this@EKycPresenter.view.hideProgress()
                    this@EKycPresenter.view.showError()
                }
            )
            // Subscribing before registering with the lifecycle means that an owner that is
            // already destroyed has the call disposed right after it starts.
            request.subscribe(observer)
            withLifecycle(this.lifecycleOwner, observer)
        } catch (e: Exception) {
            this.view.hideProgress()
            this.view.showError()
        }
    }
}
