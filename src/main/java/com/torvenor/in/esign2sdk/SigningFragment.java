/*
 * Runs one signing session for a host AppCompatActivity: configure stores settings and picks the
 * base URL, start attaches this fragment without a view, and onCreate launches
 * TorvenorEsignActivity with those settings as extras. onActivityResult then hands the outcome to
 * the SigningCallback or, when none was given, to handler methods found by reflection on the host.
 * configure must run before start, or start throws INIT_NOT_CALLED. After reporting, the fragment
 * removes itself.
 */
package com.torvenor.in.esign2sdk;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Method;

import org.json.JSONObject;

import app.network.ApiUrls;

public final class SigningFragment extends Fragment {
    public String emailId;
    public String documentId;
    public AppCompatActivity host;
    /**
     * Null until configure succeeds; start treats null and false alike as not configured.
     */
    public Boolean configured;
    public Environment environment;
    public AuthMethod authMethod;
    public AuthLevel authLevel;
    /**
     * Chosen by configure from the environment and sent to the signing activity as BASE_URL.
     */
    public String baseUrl;
    public String logoUrl;
    /**
     * Filled from the host's runtime class in onActivityResult and used only for the reflective
     * handler lookups.
     */
    public String hostClassName;

    public final String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};

    /**
     * When null, results go to public onSigningSuccess and onSigningFailure methods on the host
     * instead.
     */
    public SigningCallback callback = null;

    /**
     * Stores the session values before committing the add, because onCreate reads them when the
     * transaction runs.
     */
    public final void start(String documentId, String emailId, SigningCallback callback) throws Exception {
        if (Boolean.TRUE.equals(configured)) {
            this.documentId = documentId;
            this.emailId = emailId;
            this.callback = callback;
            FragmentManager fragmentManager = this.host.getSupportFragmentManager();
            // Attach this fragment without a container; its onCreate launches the signing activity
            fragmentManager.beginTransaction().add(this, null).commit();
            return;
        }

        throw new TorvenorException(TorvenorException.ErrorCode.INIT_NOT_CALLED);
    }

    /**
     * Clears earlier session state first, so a configure that throws leaves configured and host
     * null and a later start is refused.
     */
    public final void configure(AppCompatActivity host, EsignConfig esignConfig) throws Exception {
        this.documentId = null;
        this.logoUrl = null;

        this.emailId = null;
        this.configured = null;
        this.host = null;
        // STAGE and SANDBOX map to one URL; PRODUCTION to another; a null environment falls
        // through to the exception.
        if (esignConfig.environment != null && (esignConfig.environment.equals(Environment.STAGE) || esignConfig.environment.equals(Environment.SANDBOX))) {
            this.baseUrl = ApiUrls.local("https://ext.esigner.example");
        } else {
            if (esignConfig.environment == null || !esignConfig.environment.equals(Environment.PRODUCTION)) {
                throw new TorvenorException(TorvenorException.ErrorCode.INVALID_INPUT, "Invalid value for Esigner environment");
            }

            this.baseUrl = ApiUrls.local("https://app.esigner.example");
        }

        this.authMethod = esignConfig.authMethod;
        this.environment = esignConfig.environment;
        this.authLevel = esignConfig.authLevel;
        this.logoUrl = esignConfig.logoUrl;
        // configured and host are set only after every check has passed.
        this.configured = true;
        this.host = host;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host is refreshed from the activity the fragment is attached to, and its class name
        // drives the reflective lookups.
        this.host = (AppCompatActivity) this.getActivity();
        this.hostClassName = this.host.getClass().getName();
        String message = null;
        String id = null;
        // id and message stay null when data or its extras bundle is absent.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                message = bundle.getString("MESSAGE");
                id = bundle.getString("DOCUMENT_ID");
            }
        }

        // Only resultCode 1 counts as success; any other code, including RESULT_OK (-1) and
        // RESULT_CANCELED (0), takes the failure path.
        if (resultCode == 1) {
            if (this.callback != null) {
                this.callback.onSuccess(id, message);
            } else {
                // No callback given: look up the handler on the host activity by name
                try {
                    // getMethod finds only public methods, so the host must declare a public
                    // onSigningSuccess(String, String).
                    Method method = Class.forName(this.hostClassName).getMethod("onSigningSuccess", String.class, String.class);

                    try {
                        // Exceptions thrown by the host's handler are caught, logged and shown as
                        // a toast, never rethrown.
                        method.invoke(this.host, id, message);
                    } catch (Exception invokeError) {
                        Log.e("Esigner", "function onSigningSuccess is throwing error.");
                        Toast.makeText(this.host, "function onSigningSuccess is throwing error.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception lookupError) {
                    Log.e("Esigner", "function onSigningSuccess not found");
                    Toast.makeText(this.host, "function onSigningSuccess not found", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Without a message, a JSON body is built; for id "D1" it holds txn_id "",
            // torvenor_doc_id "D1" and last_state with screen and state_code both
            // "starting_torvenor". A null id leaves torvenor_doc_id out, since org.json's put with
            // null removes the key.
            if (message == null) {
                try {
                    JSONObject errorJSONObject = new JSONObject();
                    errorJSONObject.put("txn_id", "");
                    errorJSONObject.put("torvenor_doc_id", id);
                    JSONObject last_state = new JSONObject();
                    last_state.put("screen", "starting_torvenor");
                    last_state.put("state_code", "starting_torvenor");
                    errorJSONObject.put("last_state", last_state);
                    message = errorJSONObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.callback != null) {
                this.callback.onFailure(resultCode, id, message);
            } else {
                try {
                    // The reflective failure handler takes (String id, int resultCode, String
                    // message), an order unlike SigningCallback.onFailure.
                    Method method = Class.forName(this.hostClassName).getMethod("onSigningFailure", String.class, int.class, String.class);
                    try {
                        method.invoke(this.host, id, resultCode, message);
                    } catch (Exception invokeError) {
                        Log.e("Esigner", "function onSigningFailure is throwing error.");
                        Toast.makeText(this.host, "function onSigningFailure is throwing error.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception lookupError) {
                    Log.e("Esigner", "function onSigningFailure not found.");
                    Toast.makeText(this.host, "function onSigningFailure not found", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Removal ends the session; if the commit throws, for example after the host's state was
        // saved, the user is told to press back instead.
        try {
            FragmentManager fragmentManager = this.host.getSupportFragmentManager();
            fragmentManager.beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            Toast.makeText(this.host, "Press back to go to original screen.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs when start's transaction commits; request code 1 sends the signing activity's result
     * back to this fragment's onActivityResult.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while building or starting the intent is caught and ignored.
        try {
            Intent myIntent = new Intent(this.host, TorvenorEsignActivity.class);
            myIntent.putExtra("EMAIL_ID", this.emailId);
            myIntent.putExtra("DOCUMENT_ID", this.documentId);
            myIntent.putExtra("BASE_URL", this.baseUrl);
            myIntent.putExtra("MODE", this.authMethod.toString());
            myIntent.putExtra("ENV", this.environment.toString());
            myIntent.putExtra("AUTH_MODE", this.authLevel.toString());

            // LOGO is sent only when a logo URL was configured.
            if (this.logoUrl != null) {
                myIntent.putExtra("LOGO", this.logoUrl);
            }
            this.startActivityForResult(myIntent, 1);

        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only on request code 1100 with the first permission granted; it asks again for any
     * permission still missing and, below Android Q, reads the device id when READ_PHONE_STATE is
     * held.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    for (String perm : this.permissions) {
                        if (ContextCompat.checkSelfPermission(this.host, perm) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this.host, this.permissions, 1100);
                        }
                    }
                    // "phone" is the TelephonyManager service name; the null check guards against
                    // a device without that service.
                    TelephonyManager tManager = (TelephonyManager) this.host.getSystemService("phone");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this.host, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED && tManager != null) {
                        tManager.getDeviceId();
                    }
                }
            default:
        }
    }
}
