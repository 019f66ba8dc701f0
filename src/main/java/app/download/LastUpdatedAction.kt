/*
 * Returns a key's newest timestamp, the larger of the file-store and in-app-store values.
 */
package app.download

class LastUpdatedAction(
  private val manager: DownloadManager
) : (String) -> Long {
  override fun invoke(key: String): Long {
    val fileDownloadTS = manager.fileStore.store.readLong(key)
    val inAppDownloadTS = manager.inAppStore.store.readLong(key)
    return maxOf(fileDownloadTS, inAppDownloadTS)
  }
}
