/*
 * Runnable that sets the value of the page input named by the activity's vidInputName, by loading
 * a javascript: URL in the activity's WebView.
 */
package com.torvenor.in.esign2sdk;

import org.json.JSONObject;

public final class FillVidInputRunnable implements Runnable {
    public final TorvenorEsignActivity activity;
    public final String inputValue;

    @Override
    public final void run() {
        // Escaping backslashes first keeps the later quote escape from being doubled, so a"b
        // becomes a\"b.
        String selector = "input[name=\"" + String.valueOf(this.activity.vidInputName).replace("\\", "\\\\").replace("\"", "\\\"") + "\"]";
        this.activity.webView.loadUrl("javascript:window.onload = (function(){var inputElement = document.querySelector(" + jsString(selector) + ");if(inputElement){inputElement.value = " + jsString(String.valueOf(this.inputValue)) + ";}}) ();");
    }

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    public FillVidInputRunnable(TorvenorEsignActivity activity, String inputValue) {
        this.activity = activity;
        this.inputValue = inputValue;
    }
}
