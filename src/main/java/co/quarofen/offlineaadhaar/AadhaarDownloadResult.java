package co.quarofen.offlineaadhaar;

import android.content.Context;
import android.net.Uri;

import com.clevertap.android.sdk.CleverTapInstanceConfig;

import e8.c1_2;
import e8.f0_2;
import e8.z0_2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AadhaarDownloadResult {

    public final Object jsonString;
    public final Object shareCode;
    public final Object aadhaarData;
    public final Object xmlFileUri;
    public final Object zipFileUri;

    /**
     * Result of a download: the XML as JSON, the parsed data, the share code, and the URIs of the
     * renamed XML and the ZIP.
     */
    public AadhaarDownloadResult(String jsonString, DownloadedAadhaarData downloadedAadhaarData, String shareCode, Uri xmlFileUri, Uri zipFileUri) {
        this.jsonString = jsonString;
        this.aadhaarData = downloadedAadhaarData;
        this.xmlFileUri = xmlFileUri;
        this.shareCode = shareCode;
        this.zipFileUri = zipFileUri;
    }

    /**
     * Returns "evtData" as a map only when both "evtName" and "evtData" are present. Otherwise, or
     * on a logged JSON error, returns an empty map.
     */
    public static HashMap eventDataToMap(JSONObject jsonObject) {
        if (jsonObject.has("evtName") && jsonObject.has("evtData")) {
            try {
                return l9.g_2.d(jsonObject.getJSONObject("evtData"));
            } catch (JSONException ex) {
                com.clevertap.android.sdk.b_2.l("Could not convert JSONObject to Map - " + ex.getMessage());
            }
        }
        return new HashMap<String, Object>();
    }

    public AadhaarDownloadResult(Context context, CleverTapInstanceConfig config, f0_2 coreState, z0_2 dataStore, c1_2 manager) {
        this.aadhaarData = context;
        this.shareCode = config;
        this.xmlFileUri = dataStore;
        this.zipFileUri = manager;
        this.jsonString = coreState;
    }
}
