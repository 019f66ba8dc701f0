// Stand-in for the bank-checkout SDK com.belbevel.android.payment (not served by Maven Central): the
// checkout request the app fills and the response PaymentModesActivity hands back; only the members
// the app calls (the fields it assigns by name, the setters it calls).
package com.belbevel.android.payment.model;

import com.belbevel.android.payment.model.response.ResponsePayload;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Checkout implements Serializable {
    private static final long serialVersionUID = 1L;
    public String merchantIdentifier, transactionIdentifier, transactionReference, transactionType,
            transactionSubType, transactionCurrency, transactionAmount, transactionDateTime,
            transactionMerchantInitiated, consumerIdentifier, consumerEmailID, consumerMobileNumber,
            consumerAccountHolderName, consumerAccountNo, consumerAccountType, cartDescription,
            paymentMethodToken, paymentInstrumentIFSC, paymentInstructionAction, paymentInstructionType,
            paymentInstructionLimit, paymentInstructionFrequency, paymentInstructionStartDateTime,
            paymentInstructionEndDateTime, paymentInstructionDebitFlag;
    private final ArrayList<List<String>> cartItems = new ArrayList<>();
    private ResponsePayload merchantResponsePayload;

    public void setTransactionDateTime(String v) { transactionDateTime = v; }
    public void setTransactionMerchantInitiated(String v) { transactionMerchantInitiated = v; }
    public void setPaymentInstructionStartDateTime(String v) { paymentInstructionStartDateTime = v; }
    public void setPaymentInstructionEndDateTime(String v) { paymentInstructionEndDateTime = v; }
    public void setConsumerAccountHolderName(String v) { consumerAccountHolderName = v; }
    public void setConsumerAccountNo(String v) { consumerAccountNo = v; }
    public void setPaymentInstrumentIFSC(String v) { paymentInstrumentIFSC = v; }
    public void setPaymentInstructionDebitFlag(String v) { paymentInstructionDebitFlag = v; }

    public void addCartItem(String identifier, String amount, String surchargeOrDiscountAmount, String commissionAmount,
                            String sku, String description, String providerIdentifier, String reference) {
        cartItems.add(new ArrayList<>(Arrays.asList(identifier, amount, surchargeOrDiscountAmount, commissionAmount,
                sku, description, providerIdentifier, reference)));
    }

    /** The request as the bank gets it: each field by name, and the cart items. */
    public Map<String, Object> getMerchantRequestPayload() {
        Map<String, Object> request = new LinkedHashMap<>();
        for (Field field : Checkout.class.getFields()) {
            try {
                if (field.getType() == String.class) request.put(field.getName(), field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        request.put("cartItems", cartItems);
        return request;
    }

    public ResponsePayload getMerchantResponsePayload() { return merchantResponsePayload; }
    public void setMerchantResponsePayload(ResponsePayload response) { merchantResponsePayload = response; }
}
