/*
 * status stays null when the reply has no status field.
 */
package co.quarofen.offlineaadhaar;

/**
 * Body of the upload reply, filled in by Gson. A status of "200" means the upload was taken.
 */
public final class SendXmlResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
