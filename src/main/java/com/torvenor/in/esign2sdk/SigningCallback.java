package com.torvenor.in.esign2sdk;

/**
 *  Callback to manage success and failure of the eSign SDK
 */
public interface SigningCallback {

    /**
     *  Method to be called when the SDK completed with a successful result.
     * @param id document id
     * @param message response in String format.
     */
    void onSuccess(String id, String message);

    /**
     * Method to be called when the SDK completed with a failure result.
     * @param responseCode response code.
     * @param id document id
     * @param message response in String format.
     */
    void onFailure(int responseCode, String id, String message);
}
