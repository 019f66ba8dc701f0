/*
 * Gson target for the permission server's JSON reply: a numeric status, transactionId, message and
 * the permission list. AadhaarDownloadTask reads only status and permissions. Gson builds it
 * through the no-argument constructor, and keys missing from the JSON leave the fields at 0 or
 * null.
 */
package co.quarofen.offlineaadhaar;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

final class AuthResponse {
    private int status;
    private String transactionId;
    private String message;
    /**
     * The JSON key is the singular "permission", mapped onto the plural field.
     */
    @SerializedName("permission")
    private ArrayList<String> permissions;

    public AuthResponse() {
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getPermissions() {
        return permissions;
    }

    public int getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
