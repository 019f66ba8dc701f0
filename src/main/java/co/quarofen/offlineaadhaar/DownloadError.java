package co.quarofen.offlineaadhaar;

/**
 * Error received while downloading files.
 */
public enum DownloadError {
    /**
     * The error is from UIDAI servers.
     */
    UIDAI_ERROR,
    /**
     * The error occurred while trying to get authorisation from the permission servers.
     */
    INVOID_AUTH_ERROR,
    /**
     * The error occurred mainly from network problems.
     */
    INTERNET_ERROR,
    /**
     * Unlike the others, this has no server or network source.
     */
    USER_CANCELLED
}
