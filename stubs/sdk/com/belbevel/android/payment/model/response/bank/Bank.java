// Stand-in for the bank-checkout SDK com.belbevel.android.payment (not served by Maven Central): the
// element type of the app's UpiBankList/VisaBankList; the app calls none of its members.
package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;

public class Bank implements Serializable {
    private static final long serialVersionUID = 1L;
}
