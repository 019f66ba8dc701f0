/*
 * On success, saves the item in the file and in-app stores, then marks it SUCCESSFUL, then passes
 * it to the caller's callback, in that order.
 */
package app.download

import app.asset.AssetType

class SuccessHandler(
  private val manager: DownloadManager,
  private val callback: (Pair<String, AssetType?>) -> Unit
) : (Pair<String, AssetType?>) -> Unit {
  override fun invoke(meta: Pair<String, AssetType?>) {
    DownloadManager.saveInStores(meta, Pair(manager.fileStore, manager.inAppStore))
    manager.updateStatus(meta, DownloadStatus.SUCCESSFUL)
    callback(meta)
  }
}
