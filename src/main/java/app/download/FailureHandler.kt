/*
 * Marks an item FAILED on the manager, then forwards it to the caller's callback.
 */
package app.download

import app.asset.AssetType

class FailureHandler(
  private val manager: DownloadManager,
  private val callback: (Pair<String, AssetType?>) -> Unit
) : (Pair<String, AssetType?>) -> Unit {
  override fun invoke(meta: Pair<String, AssetType?>) {
    manager.updateStatus(meta, DownloadStatus.FAILED)
    callback(meta)
  }
}
