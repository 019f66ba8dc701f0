// Stand-in for the bank-checkout SDK com.belbevel.android.payment (not served by Maven Central): the
// bank's answer to a checkout, as the app reads it; only the members the app calls. A test fills the
// public fields (all parts exist from the start) and sets PaymentModesActivity.nextResponse.
package com.belbevel.android.payment.model.response;

import java.io.Serializable;

public class ResponsePayload implements Serializable {
    private static final long serialVersionUID = 1L;
    public String merchantTransactionIdentifier;
    public final PaymentMethod paymentMethod = new PaymentMethod();

    public String getMerchantTransactionIdentifier() { return merchantTransactionIdentifier; }
    public PaymentMethod getPaymentMethod() { return paymentMethod; }

    @Override
    public String toString() {
        PaymentTransaction t = paymentMethod.paymentTransaction;
        return "{merchantTransactionIdentifier=" + merchantTransactionIdentifier + ", statusCode=" + t.statusCode
                + ", identifier=" + t.identifier + ", mandateId=" + t.instruction.id + "}";
    }

    public static class PaymentMethod implements Serializable {
        public String bankSelectionCode;
        public String instrumentAliasName;
        public final PaymentTransaction paymentTransaction = new PaymentTransaction();

        public PaymentTransaction getPaymentTransaction() { return paymentTransaction; }
    }

    public static class PaymentTransaction implements Serializable {
        public String statusCode;
        public String statusMessage;
        public String errorMessage;
        public String amount;
        public String dateTime;
        public String identifier;
        public String bankReferenceIdentifier;
        public String refundIdentifier;
        public String balanceAmount;
        public final Instruction instruction = new Instruction();

        public String getStatusMessage() { return statusMessage; }
        public String getErrorMessage() { return errorMessage; }
        public String getIdentifier() { return identifier; }
        public Instruction getInstruction() { return instruction; }
    }

    public static class Instruction implements Serializable {
        public String id;
        public String statusCode;
        public String errorcode;

        public String getId() { return id; }
    }
}
