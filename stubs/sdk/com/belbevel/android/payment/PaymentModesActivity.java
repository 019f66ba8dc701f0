// Stand-in for the bank-checkout SDK com.belbevel.android.payment (not served by Maven Central): only
// the members the app calls. Started for a result with "checkoutData", it answers -2 with
// "error_code"/"error_description" (the merchant is not registered), unless a test has set
// nextResponse: then RESULT_OK with the Checkout carrying that response (used once).
package com.belbevel.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.response.ResponsePayload;

public class PaymentModesActivity extends Activity {
    public static final int RESULT_ERROR = -2;
    /** Stand-in's own entry for tests: the bank's answer to the next checkout. */
    public static volatile ResponsePayload nextResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Checkout checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        ResponsePayload response = nextResponse;
        nextResponse = null;
        if (checkout != null && response != null) {
            checkout.setMerchantResponsePayload(response);
            setResult(RESULT_OK, new Intent().putExtra("checkoutData", checkout));
        } else {
            setResult(RESULT_ERROR, new Intent()
                    .putExtra("error_code", "NOT_REGISTERED")
                    .putExtra("error_description", "Merchant is not registered for this payment mode"));
        }
        finish();
    }
}
