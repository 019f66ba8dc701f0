package com.quanotec.club.appUseCases.onboarding.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import app.device.DeviceAuth

/**
 * Every field goes out as a string; most defaults are read from DeviceAuth at construction,
 * while appVersion and platform are fixed.
 */
@Keep
data class DeviceInfoData(
    @SerializedName("appVersion")
    val appVersion: String = "151",
    @SerializedName("deviceId")
    val deviceId: String = DeviceAuth.deviceId,
    @SerializedName("isVirtual")
    val isVirtual: String = DeviceAuth.isVirtual.toString(),
    @SerializedName("manufacturer")
    val deviceManufacturer: String = DeviceAuth.manufacturer,
    @SerializedName("model")
    val deviceModel: String = DeviceAuth.model,
    @SerializedName("platform")
    val platform: String = "0",
    @SerializedName("uuid")
    val uuid: String = DeviceAuth.uuid
)
