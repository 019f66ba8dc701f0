package app.download

/**
 * DownloadStatus provides the following status for the downloads:
 * 1. QUEUED: Queued for downloading
 * 2. IN_PROGRESS: Download is in Progress
 * 3. SUCCESSFUL: Downloaded Successfully
 * 4. FAILED: Failed while downloading
 */

enum class DownloadStatus {
  /**
   * Progress, success and failure handlers set the last three values.
   */
  QUEUED, IN_PROGRESS, SUCCESSFUL, FAILED
}
