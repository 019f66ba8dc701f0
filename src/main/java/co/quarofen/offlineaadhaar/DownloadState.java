package co.quarofen.offlineaadhaar;

/**
 * In the shown code, AUTH_ERROR, DOWNLOADING_ERROR, FILE_UPLOADING_ERROR and COMPLETED are each
 * posted with no later state following.
 */
public enum DownloadState {
    /**
     * The aadhaar download has not started yet
     */
    NOT_STARTED,
    /**
     * The aadhaar file is downloading
     */
    DOWNLOADING,
    /**
     * The permission check at the authorisation server failed.
     */
    AUTH_ERROR,
    /**
     * The aadhaar file downloading is completed
     */
    FILE_DOWNLOADED,
    /**
     * An error occurred while trying to download aadhaar from aadhaar portal.
     */
    DOWNLOADING_ERROR,
    /**
     * An error occurred while trying to upload the aadhaar details to the servers.
     */
    FILE_UPLOADING_ERROR,
    /**
     * The whole downloading, and uploading process is completed.
     */
    COMPLETED
}
