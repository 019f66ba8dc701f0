// Stand-in for Juspay's HyperSDK (not served by Maven Central): the callback the app registers with
// HyperServices.initiate; only the members the app overrides.
package in.juspay.hypersdk.ui;

import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import in.juspay.hypersdk.core.MerchantViewType;
import in.juspay.hypersdk.data.JuspayResponseHandler;

public abstract class HyperPaymentsCallbackAdapter {
    public abstract void onEvent(JSONObject event, JuspayResponseHandler handler);

    public View getMerchantView(ViewGroup parent, MerchantViewType viewType) {
        return null;
    }
}
