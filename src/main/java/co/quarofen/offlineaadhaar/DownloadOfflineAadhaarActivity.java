/*
 * Drives the offline e-KYC flow of the UIDAI resident website through a WebView that stays in the
 * background, while the user works only with native form screens. Typed values go into the page's
 * input fields via evaluateJavascript. Each finished page load is then classified into one of
 * three UI states: Aadhaar-and-captcha entry, OTP and share-code entry, or an error screen. The
 * actual download runs as an AadhaarDownloadTask on the view model's executor, and its progress
 * comes back through statusLiveData until the parsed name, date of birth, address and photo are
 * shown. The flags captchaSubmitted, pageFailed and retryDownload are the shared state that links
 * button clicks, WebViewClient callbacks and retries.
 */
package co.quarofen.offlineaadhaar;

import com.quanotec.club.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.json.JSONObject;

import app.network.ApiUrls;
import validation.AadhaarValidator;

/**
 * Returns RESULT_OK with an AadhaarData extra on success; on back press it returns 3, 1 or 2 for
 * the error shown last, or RESULT_NONE.
 */
public final class DownloadOfflineAadhaarActivity extends AppCompatActivity {
    /**
     * Equal to Activity.RESULT_CANCELED, which is also 0, so a caller cannot tell "no error" from
     * a plain cancel.
     */
    public static final int RESULT_NONE = 0;

    public TextView statusTextView;

    public WebView webView;
    public EditText captchaEditText;
    public ProgressBar progressBar;
    public ProgressBar captchaProgressBar;
    public LinearLayout enterAadhaarLayout;
    public LinearLayout enterOtpLayout;
    public LinearLayout finalResultLayout;
    public LinearLayout errorLayout;
    public Button continueButton;
    public Button downloadButton;
    public Button statusButton;
    public ImageView captchaImageView;
    public TextView shareCodeHeadingTextView;
    public EditText shareCodeEditText;
    public EditText otpEditText;
    public TextView nameTextView;
    public TextView dobTextView;
    public TextView addressTextView;
    public ImageView photoImageView;
    public EditText aadhaarEditText;
    public TextView tempPinHintTextView;
    /**
     * Set just before the form is submitted into the page, so the next onPageFinished reads the
     * page's status message instead of treating the load as a fresh form.
     */
    public boolean captchaSubmitted = false;
    /**
     * Reset in onPageStarted and set by any main-frame load error; onPageFinished reads it, and
     * after showError it makes the status button reload the page.
     */
    public boolean pageFailed = false;
    /**
     * When true, the status button retries viewModel.uploadDocuments() instead of reloading the
     * page; it is checked before pageFailed.
     */
    public boolean retryDownload = false;
    /**
     * Chooses which page element id is scrolled into view before the captcha is read; false as
     * initialized, which gives "aadhaar-number".
     */
    public boolean useCaptchaImage = false;

    /**
     * Built lazily on the first DOWNLOADING state and reused afterwards; it is not cancelable, so
     * only a later state change dismisses it.
     */
    public AlertDialog progressDialog;

    // Kind of error shown last; returned as result code on back press
    public boolean internetError = false;
    /**
     * Only one of the three error flags is true after showError, and the status button clears all
     * three.
     */
    public boolean uidaiError = false;
    public boolean authError = false;

    @Override
    public AssetManager getAssets() {
        // Serve assets through this activity's resources
        return getResources().getAssets();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All views are looked up before any listener is attached or the page is loaded, because
        // the WebView callbacks and observers dereference these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_offline_aadhaar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.invoid_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        enterAadhaarLayout = findViewById(R.id.enterAadhaarLinearLayout);
        enterOtpLayout = findViewById(R.id.enterOtpLinearLayout);
        finalResultLayout = findViewById(R.id.finalResultLinearLayout);
        errorLayout = findViewById(R.id.errorLinearLayout);
        continueButton = findViewById(R.id.continue_button);
        downloadButton = findViewById(R.id.download_button);
        webView = findViewById(R.id.webView);
        aadhaarEditText = findViewById(R.id.aadhaar_edit_text);
        captchaEditText = findViewById(R.id.captcha_edit_text);
        shareCodeEditText = findViewById(R.id.share_code_edit_text);
        otpEditText = findViewById(R.id.otp_edit_text);
        statusButton = findViewById(R.id.status_button);
        statusTextView = findViewById(R.id.status_text_view);
        final ImageButton captchaRefreshButton = findViewById(R.id.captcha_refresh_button);
        captchaImageView = findViewById(R.id.captcha_image_view);
        captchaProgressBar = findViewById(R.id.captcha_progress_bar);
        shareCodeHeadingTextView = findViewById(R.id.share_code_heading_text_view);
        progressBar = findViewById(R.id.progressBar);
        nameTextView = findViewById(R.id.name_text_view);
        dobTextView = findViewById(R.id.dob_text_view);
        addressTextView = findViewById(R.id.address_text_view);
        photoImageView = findViewById(R.id.photo_image_view);
        final Button finalResultButton = findViewById(R.id.final_result_button);
        tempPinHintTextView = findViewById(R.id.tempPinHintTextView);
        checkBox = findViewById(R.id.checkBox);
        final TextView consentTextView = findViewById(R.id.consentTextView);

        // The key_a, key_ci and key_ui extras build the view model and are also forwarded
        // unchanged, together with key_c, to the consent screen.
        final Intent intent = getIntent();
        final String consent = intent.getStringExtra("key_a");
        final String template = intent.getStringExtra("key_ci");
        final String key = intent.getStringExtra("key_ui");
        final String requesterName = intent.getStringExtra("key_c");
        prefilledShareCode = intent.getStringExtra("prefill_share_code");
        // The factory passes the intent values to the view model. ViewModelProvider returns the
        // same instance across configuration changes, so statusLiveData and downloadResult survive
        // a rotation.
        AadhaarViewModelFactory factory = new AadhaarViewModelFactory(this.getApplication(), consent, template, key);
        this.viewModel = new ViewModelProvider(this, factory).get(
                AadhaarUploadViewModel.class);

        // A null sender lets the SMS User Consent API accept a message from any sender. The
        // matching broadcast arrives in smsReceiver while the activity is started.
        SmsRetriever.getClient(this).startSmsUserConsent(null);
        // These two flags are created here rather than in the view model, so they reset to false
        // whenever the activity is recreated.
        aadhaarValid = new MutableLiveData<>();
        otpValid = new MutableLiveData<>();
        aadhaarValid.setValue(false);
        otpValid.setValue(false);

        // Opens the full consent text. A RESULT_OK reply under request code 12 ticks the checkbox,
        // and any other result unticks it.
        consentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DownloadOfflineAadhaarActivity.this, FullConsentActivity.class);
                intent.putExtra("key_a", consent);
                intent.putExtra("key_ci", template);
                intent.putExtra("key_ui", key);
                intent.putExtra("key_c", requesterName);

                DownloadOfflineAadhaarActivity.this.startActivityForResult(intent, 12);
            }
        });

        // Form validity is pushed into LiveData, and these observers are the only place that
        // enables the Continue and Download buttons.
        aadhaarValid.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean valid) {
                continueButton.setEnabled(valid);
            }
        });
        otpValid.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean valid) {
                downloadButton.setEnabled(valid);
            }
        });

        // Ignores the tap until the view model holds a download result. The returned AadhaarData
        // bundles the JSON, the XML and ZIP file URIs and the share code.
        finalResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AadhaarDownloadResult downloadResult = viewModel.downloadResult;
                if (downloadResult != null) {
                    Intent intent = new Intent();
                    // downloadResult.aadhaarData is not part of the returned object; only the raw
                    // JSON string and file URIs are handed to the caller.
                    AadhaarData aadhaarData = new AadhaarData(downloadResult.jsonString, downloadResult.xmlFileUri, downloadResult.zipFileUri, downloadResult.shareCode);
                    intent.putExtra("invoid_aadhaar_data", aadhaarData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Maps each background download state to UI. DOWNLOADING shows the blocking dialog, the
        // error states dismiss it and show the internet error, and COMPLETED fills the result
        // screen.
        viewModel.statusLiveData.observe(this, new Observer<DownloadState>() {
            @Override
            public void onChanged(DownloadState downloadState) {
                if (downloadState == DownloadState.DOWNLOADING) {
                    // The dialog is created once and reused, so repeated DOWNLOADING states show
                    // the same instance.
                    if (progressDialog == null) {
                        AlertDialog.Builder progressBuilder = new AlertDialog.Builder(DownloadOfflineAadhaarActivity.this);
                        progressBuilder.setView(R.layout.invoid_progress_dialog_layout);
                        progressBuilder.setCancelable(false);
                        progressDialog = progressBuilder.create();
                    }
                    // Showing a dialog over an activity that is finishing is skipped, since its
                    // window may already be going away.
                    if (!DownloadOfflineAadhaarActivity.this.isFinishing()) {
                        progressDialog.show();
                    }
                } else if (downloadState == DownloadState.DOWNLOADING_ERROR || downloadState == DownloadState.FILE_UPLOADING_ERROR) {
                    // Only an upload failure is retried through uploadDocuments. A failed download
                    // falls through to the page reload path on the status button, because
                    // showError sets pageFailed.
                    if (downloadState == DownloadState.FILE_UPLOADING_ERROR) {
                        // Preserve download task if user can later retry
                        retryDownload = true;
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Both download and upload failures are reported to the user as an internet
                    // error.
                    showError(DownloadOfflineAadhaarActivity.this, DownloadError.INTERNET_ERROR);
                } else if (downloadState == DownloadState.COMPLETED) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // This assumes downloadResult and its aadhaarData are set before COMPLETED is
                    // posted.
                    DownloadedAadhaarData downloadedAadhaarData = viewModel.downloadResult.aadhaarData;
                    String photo;
                    String name;
                    String dob;
                    String address;
                    // The photo, name, date of birth and address all come from the nested
                    // OfflineKyc and UidData objects of the parsed download.
                    photo = downloadedAadhaarData.getOfflineKyc().getUidData().getPhoto();
                    name = downloadedAadhaarData.getOfflineKyc().getUidData().getPoi().getName();
                    dob = downloadedAadhaarData.getOfflineKyc().getUidData().getPoi().getDob();
                    DownloadedAadhaarData.OfflineKyc.UidData.Poa poa = downloadedAadhaarData.getOfflineKyc().getUidData().getPoa();
                    // addSeparator drops null or empty parts. For example, care-of "S/O A", house
                    // null, landmark "", locality "Ward 3", other parts null, state "Goa" and pin
                    // "403001" give "S/O A, Ward 3, Goa-403001".
                    address = addSeparator(poa.getCareOf()) +
                            addSeparator(poa.getHouse()) +
                            addSeparator(poa.getLandmark()) +
                            addSeparator(poa.getLocality()) +
                            addSeparator(poa.getStreet()) +
                            addSeparator(poa.getPostOffice()) +
                            addSeparator(poa.getSubDistrict()) +
                            addSeparator(poa.getDistrict()) +
                            poa.getState() + "-" + poa.getPinCode();

                    // The entry screens are hidden and the result screen shown directly, because
                    // hideProgress only hides the spinner.
                    DownloadOfflineAadhaarActivity activity = DownloadOfflineAadhaarActivity.this;
                    activity.hideProgress();
                    activity.enterAadhaarLayout.setVisibility(View.INVISIBLE);
                    activity.enterOtpLayout.setVisibility(View.INVISIBLE);
                    activity.finalResultLayout.setVisibility(View.VISIBLE);
                    activity.nameTextView.setText(name);
                    activity.dobTextView.setText(dob);
                    activity.addressTextView.setText(address);
                    // Malformed Base64 throws, and bytes that are not an image give a null bitmap,
                    // which clears the view.
                    byte[] imageDecodedBytes = Base64.decode(photo, Base64.DEFAULT);
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
                            imageDecodedBytes,
                            0,
                            imageDecodedBytes.length
                    );
                    activity.photoImageView.setImageBitmap(decodedBitmap);
                } else if (downloadState == DownloadState.AUTH_ERROR){
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    showError(DownloadOfflineAadhaarActivity.this, DownloadError.INVOID_AUTH_ERROR);
                }
            }
        });

        // The spinner covers every layout until onPageFinished decides which screen the loaded
        // page calls for.
        showProgress();
        webView.setWebViewClient(new UidaiWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript must be enabled before loading, because every later step reads or writes the
        // page through evaluateJavascript.
        webView.loadUrl(ApiUrls.local("https://resident.uidai.gov.in/offline-kyc"));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is ignored. The button is enabled only through aadhaarValid, so this
                // is a second check against a tap with blank fields.
                String aadhaar = aadhaarEditText.getText().toString().trim();
                String captcha = captchaEditText.getText().toString().trim();
                if (!aadhaar.isEmpty() && !captcha.isEmpty()) {
                    // JSONObject.quote turns each value into a quoted, escaped JavaScript string
                    // literal, so characters in the input cannot end the generated statement.
                    webView.evaluateJavascript("document.getElementById('uid1').value = " + JSONObject.quote(aadhaar), null);
                    webView.evaluateJavascript("document.getElementById('security_code').value = " + JSONObject.quote(captcha), null);
                    // Clicking the page's submit button starts a new page load, which ends in
                    // onPageFinished with captchaSubmitted already true.
                    webView.evaluateJavascript("document.getElementById('smt_btn').click()", null);
                    hideKeyboard(DownloadOfflineAadhaarActivity.this);
                    // This must be set before the page reloads; otherwise onPageFinished would
                    // treat the result page as a fresh form and show the Aadhaar entry again.
                    captchaSubmitted = true;
                    // Show progress bar after calling evaluateJavascript
                    showProgress();
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When launched with pre-filled share code, then ui will not show the
                // field so use saved string for that case.
                String shareCode = prefilledShareCode != null ? prefilledShareCode : shareCodeEditText.getText().toString().trim();
                String otp = otpEditText.getText().toString().trim();
                // With a pre-filled share code, only the OTP has to be non-empty here.
                if (!shareCode.isEmpty() && !otp.isEmpty()) {
                    // The share code and OTP are written into the page's fields, but no submit is
                    // clicked. The download itself is run natively by AadhaarDownloadTask.
                    webView.evaluateJavascript("document.getElementById('spaced-inputenter-otp').value = " + JSONObject.quote(shareCode), null);
                    webView.evaluateJavascript("document.getElementsByName('totp')[0].value = " + JSONObject.quote(otp), null);
                    hideKeyboard(DownloadOfflineAadhaarActivity.this);

                    // The task receives the OTP field text without trimming, unlike the trimmed
                    // value checked above.
                    String otpText = otpEditText.getText().toString();
                    // DOWNLOADING is set synchronously before the task is queued, so the dialog is
                    // up before any background state can arrive.
                    viewModel.statusLiveData.setValue(DownloadState.DOWNLOADING);
                    AadhaarDownloadTask downloadTask = new AadhaarDownloadTask(viewModel, shareCode, otpText);
                    // The task runs on the view model's executor, off the main thread, and reports
                    // back only through statusLiveData.
                    viewModel.executor.execute(downloadTask);
                    // This makes progress bar visible
                    showProgress();
                }
            }
        });
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset errors on retry
                authError = false;
                // The flags are cleared even when the tap ends up doing nothing, so back press
                // then returns RESULT_NONE.
                uidaiError = false;
                internetError = false;
                // The branches are tried in order: a pending upload retry first, then a page
                // reload after a failed load.
                if (retryDownload) {
                    retryDownload = false;
                    viewModel.uploadDocuments();
                } else if (pageFailed){
                    // A reload fetches a fresh captcha, and the old captcha bitmap is cleared so
                    // it is not shown while the new one loads.
                    webView.loadUrl(ApiUrls.local("https://resident.uidai.gov.in/offline-kyc"));
                    captchaImageView.setImageBitmap(null);
                } else {
                    // With nothing to retry, the error screen stays as it is.
                    return;
                }
                showProgress();
                hideErrorLayout(DownloadOfflineAadhaarActivity.this);
            }
        });
        // Refreshing the captcha reloads the whole page, since a new captcha image comes only with
        // a new page load.
        captchaRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // captchaSubmitted is left unchanged here, so the reload is read as a fresh form
                // only if no submit is pending.
                webView.loadUrl(ApiUrls.local("https://resident.uidai.gov.in/offline-kyc"));
                captchaImageView.setImageBitmap(null);

                showProgress();
                hideErrorLayout(DownloadOfflineAadhaarActivity.this);
            }
        });
        // The checkbox, the Aadhaar watcher and the captcha watcher all set aadhaarValid. Continue
        // needs all three conditions: a ticked box, a 5-character captcha and a number accepted by
        // AadhaarValidator.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The Aadhaar number is re-validated here because ticking the box may be the last
                // of the three conditions to be met.
                if (isChecked && captchaEditText.getText().toString().trim().length() == 5 && AadhaarValidator.isValid(aadhaarEditText.getText().toString().trim())) {
                    aadhaarValid.setValue(true);
                } else {
                    aadhaarValid.setValue(false);
                }
            }
        });
        aadhaarEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int len, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int len) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enable continue button when form is completed and the aadhaar number
                // is in valid format.
                if (editable.toString().trim().length() == 12) {
                    // Validation runs only once 12 characters are typed; any other length simply
                    // disables Continue without showing an error.
                    if (AadhaarValidator.isValid(editable.toString().trim())) {
                        // A valid number with an incomplete captcha or an unticked box returns
                        // early. aadhaarValid then keeps its previous value, which the earlier
                        // length check has already set to false.
                        if (captchaEditText.getText().toString().trim().length() != 5) return;
                        if (!checkBox.isChecked()) return;

                        aadhaarValid.setValue(true);
                    } else {
                        // The error is shown only for a complete 12-character entry that fails
                        // AadhaarValidator.
                        aadhaarEditText.setError("Invalid Aadhaar");
                        aadhaarValid.setValue(false);
                    }
                } else
                    aadhaarValid.setValue(false);
            }
        });
        captchaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int len, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int len) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Completing the 5-character captcha re-checks the Aadhaar number, so an invalid
                // number is flagged even when the captcha was typed last.
                if (editable.toString().trim().length() == 5) {
                    // Here the Aadhaar number is checked by AadhaarValidator alone, without the
                    // 12-character check the Aadhaar watcher uses.
                    if (!AadhaarValidator.isValid(aadhaarEditText.getText().toString().trim())) {
                        aadhaarEditText.setError("Invalid Aadhaar");
                        aadhaarValid.setValue(false);
                    } else if (!checkBox.isChecked())
                        aadhaarValid.setValue(false);
                    else
                        aadhaarValid.setValue(true);

                } else
                    aadhaarValid.setValue(false);
            }
        });
        shareCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int len, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int len) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Download needs a 4-character share code and a 6-character OTP. This watcher does
                // not look at prefilledShareCode, because the field is hidden in that case.
                if (editable.toString().trim().length() == 4 && otpEditText.getText().toString().trim().length() == 6) {
                    otpValid.setValue(true);
                } else
                    otpValid.setValue(false);
            }
        });
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int len, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int len) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the share code came with the intent, only the OTP length decides; otherwise
                // both fields must be complete, whichever one is edited last.
                if (prefilledShareCode != null) {
                    if (editable.toString().trim().length() == 6)
                        otpValid.setValue(true);
                    else
                        otpValid.setValue(false);
                } else if (editable.toString().trim().length() == 6 && shareCodeEditText.getText().toString().trim().length() == 4) {
                    otpValid.setValue(true);
                } else
                    otpValid.setValue(false);
            }
        });
    }

    // Receives the OTP SMS and asks the user for consent to read it
    public final BroadcastReceiver smsReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The consent intent is only started when the status code is SUCCESS. Any
                    // other action or status is ignored.
                    if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                        // The status extra is read without a null check, so the broadcast is
                        // expected to carry both extras.
                        Bundle extras = intent.getExtras();
                        // The Status is looked up under the SMS Retriever's EXTRA_STATUS key.
                        Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                        // Only a SUCCESS status carries the consent intent. A timeout or any other
                        // code is ignored, so the user types the OTP by hand.
                        if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                            // Get SMS message contents
                            Intent messageIntent = extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                            try {
                                // The consent screen lets the user approve reading the single
                                // message; its result arrives under request code 2 in
                                // onActivityResult.
                                startActivityForResult(messageIntent, 2);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    }
                }
            };

    /**
     * Hides every content layout along with showing the spinner, so only one screen is ever
     * visible after the next state is chosen.
     */
    public void showProgress() {
        enterAadhaarLayout.setVisibility(View.INVISIBLE);
        enterOtpLayout.setVisibility(View.INVISIBLE);
        finalResultLayout.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the spinner. The caller must make the right layout visible, as onPageFinished and
     * the COMPLETED branch do.
     */
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Created in onCreate from the intent values through AadhaarViewModelFactory; it holds
     * statusLiveData, downloadResult and the executor the download task runs on.
     */
    public AadhaarUploadViewModel viewModel;
    /**
     * Non-null only when the caller supplied a share code. It then replaces the share code field,
     * which stays hidden on the OTP screen.
     */
    public String prefilledShareCode;
    /**
     * Drives the Continue button's enabled state through the observer set in onCreate.
     */
    public MutableLiveData<Boolean> aadhaarValid;
    /**
     * Drives the Download button's enabled state.
     */
    public MutableLiveData<Boolean> otpValid;
    /**
     * Consent checkbox. It is set from the consent screen's result and is also one of the three
     * conditions for Continue.
     */
    public CheckBox checkBox;

    /**
     * The receiver is registered for the started period only, matching the unregister in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Register broadcast receiver
        // to receive otp in sms
        IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The broadcast comes from the Play services process, so the receiver must be exported.
        // The SEND permission restricts which senders can deliver to it.
        ContextCompat.registerReceiver(this, smsReceiver, filter, "com.google.android.gms.auth.api.phone.permission.SEND", null, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Unregistering here pairs with onStart. A receiver that was never registered would make
     * unregisterReceiver throw, so the two must stay paired.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Unregisters smsReceiver, undoing the registration made in onStart.
        unregisterReceiver(smsReceiver);
    }

    /**
     * Handles the two requests started here: 2 for SMS consent and 12 for the consent screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from any other request are ignored.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Get SMS message contents
                    String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    // A trailing "+" is appended so that digits at the very end of the message are
                    // bounded by separators like all others.
                    String OTP = message.concat("+");
                    // Every non-digit becomes "+". For example, "Your OTP is 123456 ref 42."
                    // becomes twelve "+", then "123456", five "+", then "42++".
                    OTP = OTP.replaceAll("[^0-9]", "+");
                    // Digit runs of 2 to 5 characters between separators are removed. In the
                    // example "+42+" is deleted, while the six-digit run and any single digits
                    // stay.
                    OTP = OTP.replaceAll("[+][0-9]{2,5}[+]", "");
                    // Dropping the separators leaves "123456" in the example. Any leftover single
                    // digit or longer run gives a length other than 6.
                    OTP = OTP.replace("+", "");
                    // The field is filled only when exactly six digits remain. Setting the text
                    // triggers the OTP watcher, which can then enable Download.
                    if (OTP.length() == 6 && TextUtils.isDigitsOnly(OTP))
                        otpEditText.setText(OTP);
                }
                break;
            case 12:
                // Consent counts as given only on RESULT_OK; backing out of the consent screen
                // unticks the box.
                checkBox.setChecked(resultCode == Activity.RESULT_OK);
                break;
        }
    }

    // On back-press, if an error was shown on the screen, return its result code.
    @Override
    public void onBackPressed() {
        // Internet error takes priority over UIDAI error, which takes priority over auth error.
        // showError sets only one of these flags, so at most one is ever true.
        setResult(internetError ? 3 :
        uidaiError ? 1 :
        authError ? 2 : RESULT_NONE);
        super.onBackPressed();
    }
    /**
     * The toolbar's up arrow goes through onBackPressed, so it returns the same error result code.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the home item is handled; any other item falls through to the default handling.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the flow after a failure. The typed captcha, share code and OTP are cleared, because
     * a new captcha and OTP are needed after the page reloads.
     */
    public static void showError(DownloadOfflineAadhaarActivity activity, DownloadError error) {
        activity.hideProgress();
        activity.captchaEditText.setText("");
        activity.shareCodeEditText.setText("");
        activity.otpEditText.setText("");

        // Clearing the WebView cache, disk files included, makes the next load fetch the page
        // fresh.
        activity.webView.clearCache(true);
        // pageFailed set to true makes the status button reload the page instead of doing nothing.
        activity.pageFailed = true;
        // captchaSubmitted is cleared so the reloaded page is treated as a fresh form.
        activity.captchaSubmitted = false;
        activity.errorLayout.setVisibility(View.VISIBLE);
        // The matching flag is set and the other two cleared, so onBackPressed reports this error.
        // Any other DownloadError value still shows the error layout, with no flag or message
        // changed.
        if (error == DownloadError.UIDAI_ERROR) {
            activity.uidaiError = true;
            activity.authError = false;
            activity.internetError = false;
            activity.statusTextView.setText(R.string.invoid_uidai_error);
        } else if (error == DownloadError.INVOID_AUTH_ERROR) {
            activity.uidaiError = false;
            activity.authError = true;
            activity.internetError = false;
            activity.statusTextView.setText(R.string.invoid_auth_error);
        } else if (error == DownloadError.INTERNET_ERROR) {
            activity.uidaiError = false;
            activity.authError = false;
            activity.internetError = true;
            activity.statusTextView.setText(R.string.invoid_check_internet_error);
        }
        // The status button is relabelled as a retry action.
        activity.statusButton.setText(R.string.invoid_try_again);
    }

    /**
     * Only the error layout is hidden; callers show the spinner or the next layout themselves.
     */
    public static void hideErrorLayout(DownloadOfflineAadhaarActivity activity) {
        activity.errorLayout.setVisibility(View.INVISIBLE);
    }

    // WebViewClient to interact with the UIDAI source page
    public final class UidaiWebViewClient extends WebViewClient {

        /**
         * Refers to the same outer activity that getActivity() returns.
         */
        final DownloadOfflineAadhaarActivity activity = DownloadOfflineAadhaarActivity.this;

        /**
         * Returns the outer activity whose views and flags every callback updates.
         */
        final DownloadOfflineAadhaarActivity getActivity() {
            return DownloadOfflineAadhaarActivity.this;
        }

        /**
         * What the wrong-captcha reset reaches the client through.
         */
        final class CaptchaTaskHolder {
            /**
             * Lets the delayed CaptchaResetTask reach this client, and through it the activity.
             */
            final UidaiWebViewClient client = UidaiWebViewClient.this;
        }

        /**
         * Every new load, including reloads started by the retry and refresh buttons, hides all
         * layouts and clears the failure flag for this load.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            DownloadOfflineAadhaarActivity activity = getActivity();
            activity.showProgress();
            // Cleared at start so that only errors reported during this load decide what
            // onPageFinished shows.
            activity.pageFailed = false;
        }

        /**
         * Decides the next screen from three states: a failed load, a page returned after
         * submitting the form, or a fresh form page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DownloadOfflineAadhaarActivity activity = getActivity();
            activity.hideProgress();

            // The WebView still calls onPageFinished after a failed load, so the error must be
            // checked here first.
            if (activity.pageFailed) {
                showError(activity, DownloadError.INTERNET_ERROR);
            } else if (activity.captchaSubmitted) {
                // Get status message to find if it is error or success
                activity.webView.evaluateJavascript("document.getElementById('system-message').innerHTML", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript delivers the innerHTML as a JSON-encoded string, or
                        // "null" if the element is missing; plain substring checks work on either
                        // form.
                        if (value.contains("Please Enter Valid Captcha")) {
                            Toast toast = Toast.makeText(getActivity(), "Wrong Captcha", Toast.LENGTH_SHORT);
                            toast.show();
                            // A wrong captcha returns to the Aadhaar entry screen, with the number
                            // kept and the captcha spinner shown while a new captcha is read.
                            getActivity().enterAadhaarLayout.setVisibility(View.VISIBLE);
                            getActivity().captchaProgressBar.setVisibility(View.VISIBLE);
                            getActivity().captchaSubmitted = false;
                            getActivity().aadhaarValid.setValue(false);

                            // CaptchaResetTask is posted on the Aadhaar field's handler and runs
                            // 500 ms later on the main thread.
                            getActivity().aadhaarEditText.postDelayed(new CaptchaResetTask(new CaptchaTaskHolder()), 500L);

                            // useCaptchaImage picks which page element id is scrolled into view.
                            String captchaElementId = useCaptchaImage ? "captcha-img" : "aadhaar-number";
                            // CaptchaLoadCallback receives the element's bounding rectangle as a
                            // JSON string produced by scrollIntoViewScript.
                            getActivity().webView.evaluateJavascript(scrollIntoViewScript(captchaElementId),
                                    new CaptchaLoadCallback(UidaiWebViewClient.this));
                        } else if (value.contains("OTP sent")) {
                            // The OTP screen is shown on top of the hidden form; the Aadhaar
                            // layout is already invisible from showProgress.
                            getActivity().enterOtpLayout.setVisibility(View.VISIBLE);
                            // The share code input and its hints are shown only when none was
                            // supplied. INVISIBLE keeps their space in the layout.
                            if (getActivity().prefilledShareCode == null) {
                                getActivity().tempPinHintTextView.setVisibility(View.VISIBLE);
                                getActivity().shareCodeEditText.setVisibility(View.VISIBLE);
                                getActivity().shareCodeHeadingTextView.setVisibility(View.VISIBLE);
                            } else {
                                getActivity().tempPinHintTextView.setVisibility(View.INVISIBLE);
                                getActivity().shareCodeEditText.setVisibility(View.INVISIBLE);
                                getActivity().shareCodeHeadingTextView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Any other message, including a missing message element, counts as an
                            // error from the site and leads to the error screen.
                            getActivity().captchaSubmitted = false;
                            getActivity().aadhaarValid.setValue(false);
                            showError(getActivity(), DownloadError.UIDAI_ERROR);
                        }
                    }
                });
            } else {
                // A fresh form page shows Aadhaar entry and starts reading the captcha, just as
                // after a wrong captcha, but without the reset task.
                getActivity().enterAadhaarLayout.setVisibility(View.VISIBLE);
                getActivity().captchaProgressBar.setVisibility(View.VISIBLE);

                // With useCaptchaImage false, as initialized, "aadhaar-number" is the element
                // scrolled into view.
                String captchaElementId = useCaptchaImage ? "captcha-img" : "aadhaar-number";
                getActivity().webView.evaluateJavascript(scrollIntoViewScript(captchaElementId),
                        new CaptchaLoadCallback(UidaiWebViewClient.this));
            }
        }

        /**
         * Main-frame load failures set pageFailed, so onPageFinished shows the internet error.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            DownloadOfflineAadhaarActivity activity = getActivity();
            activity.pageFailed = true;
            activity.hideProgress();
        }

        /**
         * The base WebViewClient cancels the load on an SSL error. The page is then marked failed,
         * like any other load error.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            DownloadOfflineAadhaarActivity activity = getActivity();
            activity.pageFailed = true;
            activity.hideProgress();
        }

        /**
         * An automatic login request counts as a failure, the same as a load error.
         */
        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            super.onReceivedLoginRequest(view, realm, account, args);
            DownloadOfflineAadhaarActivity activity = getActivity();
            activity.pageFailed = true;
            activity.hideProgress();
        }

        /**
         * Sets the flag only for HTTP errors on the page itself.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only the page itself failing counts; a missing image or script of it does not.
            if (!request.isForMainFrame()) {
                return;
            }
            DownloadOfflineAadhaarActivity activity = getActivity();
            activity.pageFailed = true;
            activity.hideProgress();
        }
    }

    /**
     * Static and given the activity, so the click listeners can call it directly.
     */
    public static void hideKeyboard(DownloadOfflineAadhaarActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        // If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // The service lookup is null-checked before use.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Script run before the captcha is cut out of the page: scrolls the element with the given id
     * into view and returns its bounding rectangle as JSON.
     */
    public static String scrollIntoViewScript(String id) {
        // The function is called in place, so its return value reaches the evaluateJavascript
        // callback. The id is quoted via JSONObject.quote so it forms a valid JavaScript string
        // literal.
        return "(function(){var e = document.getElementById(" + JSONObject.quote(id) + ");e.scrollIntoView();"
                + "return JSON.stringify(e.getBoundingClientRect());})()";
    }

    /**
     * Appends ", " to a non-empty part and turns null into an empty string, so absent address
     * parts leave no extra separator. For example, "Ward 3" gives "Ward 3, ", and both null and ""
     * give "".
     */
    public static String addSeparator(String s) {
        if (s != null && !s.equals("")) {
            return s + ", ";
        }
        // Null becomes "", and an empty string is returned as is, which is also "".
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }

}
