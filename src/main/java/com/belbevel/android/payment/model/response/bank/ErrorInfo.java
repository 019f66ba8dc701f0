/*
 * Serializable holder for an error's code, its description and a flag for whether to display it,
 * read and written through plain getters and setters.
 */
package com.belbevel.android.payment.model.response.bank;

import java.io.Serializable;

public class ErrorInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorCode;
    private String errorDesc;
    private Boolean errorDisplay;

    /**
     * Starts with empty strings and false, so the getters return non-null values until a setter
     * stores null.
     */
    public ErrorInfo() {
        errorCode = "";
        errorDesc = "";
        errorDisplay = false;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public Boolean getErrorDisplay() {
        return errorDisplay;
    }

    public void setErrorDisplay(Boolean errorDisplay) {
        this.errorDisplay = errorDisplay;
    }

    @Override
    public String toString() {
        // A new instance prints as Error [errorCode=, errorDesc=, errorDisplay=false].
        return "Error [errorCode=" + errorCode + ", errorDesc=" + errorDesc + ", errorDisplay=" + errorDisplay + "]";
    }
}
