/*
 * Deletes a URL's entry from both the file and in-app stores.
 */
package app.download

class RemoveUrlAction(
  private val manager: DownloadManager
) : (String) -> Unit {
  override fun invoke(url: String) {
    manager.fileStore.store.remove(url)
    manager.inAppStore.store.remove(url)
  }
}
