/*
 * Builds and sends an Aadhaar e-KYC submission, then reports the outcome to an EKycView.
 * submitAadhaarDetails fills two string maps: one with app and device details read from Prefs and
 * DeviceInfoData, and one with KYC fields taken from the optional UIDataResponse plus the caller's
 * status values. Both maps go into one AadhaarRequestModel for the kaasEKycApi call. Each failure
 * path, whether a synchronous exception, a stream error or an unsuccessful response, ends in
 * hideLoading followed by onAadhaarSubmitFailed.
 */
package com.quanotec.club.appUseCases.inVoid.presenters

import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.quanotec.club.appUseCases.inVoid.models.UIDataResponse
import com.quanotec.club.appUseCases.inVoid.models.request.AadhaarRequestModel
import com.quanotec.club.appUseCases.inVoid.models.response.SubmitAadhaar
import com.quanotec.club.appUseCases.inVoid.views.EKycView
import com.quanotec.club.appUseCases.onboarding.models.DeviceInfoData
import com.quanotec.club.helperPackages.api.ApiHelper
import com.quanotec.club.helperPackages.base.BasePresenter
import com.quanotec.club.helperPackages.extensions.addTo
import com.quanotec.club.helperPackages.extensions.applySchedulers
import com.quanotec.club.helperPackages.network.ApiManager
import com.quanotec.club.helperPackages.storage.Prefs

class EKycPresenter(lifecycleOwner: LifecycleOwner, val view: EKycView) :
    BasePresenter(lifecycleOwner) {

    fun submitAadhaarDetails(
        uiDataResponse: UIDataResponse?, mid: String, status: Boolean, message: String,
        xmlResponse: String, shareCode: String
    ) {
        try {
            view.showProgress("")
            val hashMap = HashMap<String, String>()
            hashMap["app_version"] = "1.0.8"
            hashMap["latitude"] = Prefs.getString("lat", "")!!
            hashMap["longitude"] = Prefs.getString("lon", "")!!
            hashMap["device_id"] = DeviceInfoData().deviceId

            val dataMap = HashMap<String, String>()
            if (uiDataResponse != null) {
                // The safe-call checks prove that uidData, poa and poi are all non-null, so the !!
                // on the next lines cannot throw. If any of them is missing, the address and
                // identity fields are left out, but the raw response is still attached below.
                if (uiDataResponse.offlinePaperlessKyc.uidData != null
                    && uiDataResponse.offlinePaperlessKyc.uidData?.poa != null
                    && uiDataResponse.offlinePaperlessKyc.uidData?.poi != null
                ) {
                    val uiData = uiDataResponse.offlinePaperlessKyc.uidData
                    val poa = uiData!!.poa!!
                    val poi = uiData.poi!!
                    dataMap["country"] = poa.country
                    dataMap["state"] = poa.state
                    // Parts are joined as they are, so an empty or missing landmark gives
                    // "12,,Area,..." with two commas in a row.
                    dataMap["address"] =
                        "${poa.house.orEmpty()},${poa.landmark.orEmpty()},${poa.loc.orEmpty()},${poa.po.orEmpty()},${poa.dist.orEmpty()},${poa.state.orEmpty()},${poa.country.orEmpty()}"
                    dataMap["pincode"] = poa.pc
                    dataMap["city"] = poa.dist

                    dataMap["dob"] = poi.dob
                    dataMap["name"] = poi.name
                    dataMap["gender"] = poi.gender
                }
                // The whole offlinePaperlessKyc object is serialised with Gson whenever
                // uiDataResponse is non-null, even when uidData is null.
                val response = Gson().toJson(uiDataResponse.offlinePaperlessKyc)
                dataMap["response"] = response
            }

            // These five entries are sent on every call, including when uiDataResponse is null and
            // dataMap holds nothing else.
            dataMap["m_id"] = mid
            dataMap["status"] = status.toString()
            dataMap["status_message"] = message
            dataMap["xml_response"] = xmlResponse
            dataMap["share_code"] = shareCode
            // The request is wrapped by withKycErrorHandling and applySchedulers, and the
            // subscription is registered in BasePresenter's compositeDisposable.
            ApiHelper.withKycErrorHandling(
                ApiManager.kaasEKycApi.submitAadhaar(AadhaarRequestModel(hashMap, dataMap))
            )
                .applySchedulers()
                .subscribe(
                    {
                        val submitAadhaarRes: SubmitAadhaar = it
                        // A response with isSuccess false takes the same failure route as a
                        // network error.
                        if (submitAadhaarRes.isSuccess) {
                            view.onAadhaarSubmitted()
                        } else {
                            view.hideLoading()
                            view.onAadhaarSubmitFailed()
                        }
                    },
                    {
                        view.hideLoading()
                        view.onAadhaarSubmitFailed()
                    }
                )
                .addTo(compositeDisposable)
        } catch (ex: Exception) {
            view.hideLoading()
            view.onAadhaarSubmitFailed()
        }
    }
}
