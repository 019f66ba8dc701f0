/*
 * The activity reads the document, environment and mode from its intent and loads
 * BASE_URL/sign/documentId in a JavaScript-enabled WebView. It hands itself to each bridge as
 * host, so calls from the page land on the public fields and methods here. After a page load it
 * may run the VID flow: a permission check, a yes/no dialog, then the sheet, whose confirmed VID
 * is written back into the page.
 */
package com.torvenor.in.esign2sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The eSign screen: the signing page of one document in a WebView, talking to the app through
 * three bridges. An Aadhaar/VID input on the page is filled from the VID sheet, with the VID read
 * from the SMS inbox. The signer's authentication app (started by EsignEventBridge, request 100)
 * ends the screen: result 1 with MESSAGE and DOCUMENT_ID, else that app's result code.
 */
public final class TorvenorEsignActivity extends AppCompatActivity implements EsignEventBridge.EsignEventHost,
        StateBridge.StateHost, WebNavigationBridge.NavigationHost, VidBottomSheetFragment.VidListener {
    public WebView webView;
    public String documentId;
    public String environmentName;
    public String esignAction;
    public String esignEventId;
    public String esignEventMode;
    public String esignEventType;
    public String seedData;
    public String currentState;
    public boolean aadhaarAvailable;
    public String aadhaarInputName;
    public String vidInputName;
    public String virtualId;
    /**
     * Set when the VID flow starts and cleared in submitVid, so further page loads don't start the
     * flow again in the meantime.
     */
    public boolean dialogShowing;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        documentId = intent.getStringExtra("DOCUMENT_ID");
        environmentName = intent.getStringExtra("ENV");
        // The signer's authentication app for the auth mode, e.g. AUTH_FP
        esignAction = "com.torvenor.in.esign2sdk.AUTH_" + intent.getStringExtra("MODE");
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Each bridge gets this activity as host before it is added, so it can reach the activity
        // from the first page call; the names given to addJavascriptInterface are the global
        // objects the page script calls.
        EsignEventBridge eventBridge = new EsignEventBridge();
        eventBridge.host = this;
        StateBridge stateBridge = new StateBridge();
        stateBridge.host = this;
        WebNavigationBridge navigationBridge = new WebNavigationBridge();
        navigationBridge.host = this;
        webView.addJavascriptInterface(eventBridge, "EsignEventBridge");
        webView.addJavascriptInterface(stateBridge, "StateBridge");
        webView.addJavascriptInterface(navigationBridge, "WebNavigationBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The page has an Aadhaar/VID input: offer the VID from the SMS inbox
                if (aadhaarAvailable && !dialogShowing) {
                    dialogShowing = true;
                    vidInputName = aadhaarInputName;
                    // With READ_SMS granted, the user is asked first; without it, the sheet opens
                    // straight away with an empty VID.
                    if (ContextCompat.checkSelfPermission(TorvenorEsignActivity.this, "android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(TorvenorEsignActivity.this)
                                .setMessage("Read your Virtual ID from SMS?")
                                .setPositiveButton("Yes", new VirtualIdSmsListener(TorvenorEsignActivity.this))
                                .setNegativeButton("No", new CancelClickListener(TorvenorEsignActivity.this))
                                .show();
                    } else {
                        setVirtualId("");
                    }
                }
            }
        });
        // Asked once at start with request code 1; the page-load handler checks the permission
        // again, so a grant given before the page finishes already leads to the dialog.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_SMS"}, 1);
        }
        // Example: a base of B and document 42 load B/sign/42.
        webView.loadUrl(intent.getStringExtra("BASE_URL") + "/sign/" + documentId);
    }

    /**
     * Shows the VID sheet with the VID read from the SMS inbox ("" when none was found).
     */
    public void setVirtualId(String vid) {
        Bundle args = new Bundle();
        args.putString("MSG_TO_SET", "Confirm your 16 digit Virtual ID");
        args.putString("ID_TYPE", "virtualId");
        args.putString("VID", vid);
        VidBottomSheetFragment sheet = new VidBottomSheetFragment();
        sheet.setArguments(args);
        sheet.host = this;
        sheet.show(getSupportFragmentManager(), "vid");
    }

    /**
     * The VID confirmed in the sheet goes into the page's Aadhaar/VID input.
     */
    public void submitVid(String vid) {
        // Clearing the flag lets the next page load offer the flow again; runOnUiThread posts the
        // fill when called off the main thread, since WebView calls belong on the UI thread.
        dialogShowing = false;
        runOnUiThread(new FillVidInputRunnable(this, vid));
    }

    /**
     * Loads the URL in the same WebView, posted to the UI thread as WebView requires.
     */
    public void openUrl(String url) {
        runOnUiThread(() -> webView.loadUrl(url));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 ends the screen. RESULT_OK (-1) becomes 1, and any other code is passed
        // on unchanged, e.g. RESULT_CANCELED stays 0; with no data returned, MESSAGE is null.
        if (requestCode == 100) {
            Intent result = new Intent();
            result.putExtra("DOCUMENT_ID", documentId);
            result.putExtra("MESSAGE", data != null ? data.getStringExtra("msg") : null);
            setResult(resultCode == RESULT_OK ? 1 : resultCode, result);
            finish();
        }
    }
}
