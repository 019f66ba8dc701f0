/*
 * FrameLayout that hosts one WebView built from the same context and attributes. If building the
 * WebView throws, it shows a centered error message instead and reports the exception to
 * Crashlytics.
 */
package com.quanotec.club.helperPackages.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BpWebViewWrapper extends FrameLayout {

    public WebView webView;

    public BpWebViewWrapper(Context context) {
        super(context);
        initWebView(context, null);
    }

    public BpWebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context, attrs);
    }

    public final void initWebView(Context context, AttributeSet attrs) {
        try {
            // Constructing a WebView can throw at runtime. If it does, webView stays null and
            // getWebView returns null, so callers have to check for that.
            webView = new WebView(context, attrs);
            addView(webView);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            TextView tv = new TextView(context);
            tv.setText("Error loading data. Please try again.");
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding is in pixels: 30 above and below, none at the sides.
            tv.setPadding(0, 30, 0, 30);
            tv.setTextColor(Color.BLACK);
            addView(tv);
        }
    }

    public WebView getWebView() {
        return webView;
    }
}
