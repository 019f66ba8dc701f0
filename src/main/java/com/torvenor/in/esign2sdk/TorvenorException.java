/*
 * Checked exception carrying an ErrorCode and a message; constructors without an explicit message
 * take the code's default text.
 */
package com.torvenor.in.esign2sdk;

public final class TorvenorException extends Exception {
    /**
     * Held in this class's own field and not passed to Exception, so Throwable.getMessage returns
     * null, or the cause's toString for constructors that take a cause.
     */
    String message;
    /**
     * Read code and text through ErrorCode's getters, for example INIT_NOT_CALLED gives 1002.
     */
    ErrorCode errorCode;

    public TorvenorException(ErrorCode errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.message = errorCode.getMessage();
    }

    public TorvenorException(ErrorCode errorCode, Throwable cause, String message) {
        super(cause);
        this.errorCode = errorCode;
        this.message = message;
    }

    public TorvenorException(ErrorCode errorCode) {
        this.errorCode = errorCode;
        this.message = errorCode.getMessage();
    }

    public TorvenorException(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Numeric codes do not follow declaration order: UNAUTHORIZED_ACCESS is 1004 yet is listed
     * after TORVENOR_LISTENER_NOT_IMPLEMENTED at 1005.
     */
    public enum ErrorCode {
        INVALID_INPUT(1001, "Invalid Input"),
        INIT_NOT_CALLED(1002, "Init not called yet."),
        TORVENOR_INTERNAL_ERROR(1003, "Esigner internal error"),
        TORVENOR_LISTENER_NOT_IMPLEMENTED(1005, "Implement TorvenorResponseListener"),
        UNAUTHORIZED_ACCESS(1004, "Unauthorized access.");

        private int errorCode;
        private String message;

        private ErrorCode(int errorCode, String message) {
            this.message = message;
            this.errorCode = errorCode;
        }


        public int getErrorCode() {
            return this.errorCode;
        }

        public String getMessage() {
            return this.message;
        }
    }
}
