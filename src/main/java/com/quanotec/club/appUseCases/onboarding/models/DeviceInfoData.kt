package com.quanotec.club.appUseCases.onboarding.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import app.device.DeviceAuth as AppInfoManager

/**
 * Every field goes out as a string; most defaults are read from AppInfoManager at construction,
 * while appVersion and platform are fixed.
 */
@Keep
data class DeviceInfoData(
    @SerializedName("appVersion")
    val appVersion: String = "151",
    @SerializedName("deviceId")
    val deviceId: String = AppInfoManager.deviceId,
    @SerializedName("isVirtual")
    val isVirtual: String = AppInfoManager.isVirtual.toString(),
    @SerializedName("manufacturer")
    val deviceManufacturer: String = AppInfoManager.manufacturer,
    @SerializedName("model")
    val deviceModel: String = AppInfoManager.model,
    @SerializedName("platform")
    val platform: String = "0",
    @SerializedName("uuid")
    val uuid: String = AppInfoManager.uuid
)
