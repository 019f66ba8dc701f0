// Stand-in for Juspay's HyperSDK (in.juspay:hypersdk, not served by Maven Central): only the members
// the app calls; it keeps no activity and has no pages to prefetch. It answers unpaid: initiate
// reports "initiate_result" (an error without a clientId); process shows the app's merchant views
// and waits: only a back press (an error, "backpressed") or a test's deliverEvent(...) ends it.
// Any thread may call it: its views change and its events go to the callback on the main thread,
// events as {"event", "error", "payload": {"action", "error", "status"}}.
package in.juspay.services;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import in.juspay.hypersdk.core.MerchantViewType;
import in.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter;

public class HyperServices {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<View> pageViews = new ArrayList<>();
    private HyperPaymentsCallbackAdapter callback;
    private String openAction;
    private boolean initialised;

    public HyperServices(FragmentActivity activity) {
    }

    public static void preFetch(Context context, JSONObject payload) {
    }

    public void initiate(FragmentActivity activity, JSONObject payload, HyperPaymentsCallbackAdapter callback) {
        this.callback = callback;
        JSONObject params = payload.optJSONObject("payload");
        initialised = params != null && !params.optString("clientId").isEmpty();
        send(result("initiate_result", "initiate", !initialised, initialised ? "success" : "failure"));
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void process(FragmentActivity activity, ViewGroup container, JSONObject payload) {
        JSONObject params = payload.optJSONObject("payload");
        String action = params != null ? params.optString("action") : "";
        if (!initialised) {
            send(result("process_result", action, true, "not_initialised"));
            return;
        }
        main.post(() -> {
            closePage();
            openAction = action;
            for (MerchantViewType type : new MerchantViewType[] {MerchantViewType.HEADER_ATTACHED, MerchantViewType.FOOTER}) {
                View view = callback.getMerchantView(container, type);
                if (view != null) {
                    container.addView(view);
                    pageViews.add(view);
                }
            }
            send(json("event", "hide_loader"));
        });
    }

    public boolean onBackPressed() {
        if (openAction == null) return false;
        deliverEvent(result("process_result", openAction, true, "backpressed"));
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void resetActivity(FragmentActivity activity) {
    }

    public void terminate() {
        main.post(this::closePage);
        initialised = false;
        callback = null;
    }

    /** Stand-in's own entry for tests: hands an SDK event to the callback; a process_result ends the page. */
    public void deliverEvent(JSONObject event) {
        if ("process_result".equals(event.optString("event"))) closePage();
        send(event);
    }

    private void closePage() {
        for (View view : pageViews) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        }
        pageViews.clear();
        openAction = null;
    }

    private void send(JSONObject event) {
        HyperPaymentsCallbackAdapter target = callback;
        if (target != null) main.post(() -> target.onEvent(event, null));
    }

    private static JSONObject result(String event, String action, boolean error, String status) {
        return json("event", event, "error", error, "payload", json("action", action, "error", error, "status", status));
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) object.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
