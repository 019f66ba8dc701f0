/*
 * Holds the result of one successful offline download: the XML as JSON text, that JSON parsed into
 * DownloadedAadhaarData, the share code and the extracted XML and ZIP URIs.
 * AadhaarDownloadTask.unpack builds it and stores it on the view model.
 */
package co.quarofen.offlineaadhaar;

import android.net.Uri;

public final class AadhaarDownloadResult {

    public final String jsonString;
    public final String shareCode;
    public final DownloadedAadhaarData aadhaarData;
    public final Uri xmlFileUri;
    public final Uri zipFileUri;

    /**
     * The argument order differs from the field order, with the parsed data second and the share
     * code third.
     */
    public AadhaarDownloadResult(String jsonString, DownloadedAadhaarData downloadedAadhaarData, String shareCode, Uri xmlFileUri, Uri zipFileUri) {
        this.jsonString = jsonString;
        this.aadhaarData = downloadedAadhaarData;
        this.xmlFileUri = xmlFileUri;
        this.shareCode = shareCode;
        this.zipFileUri = zipFileUri;
    }
}
