/*
 * Marks an item IN_PROGRESS on the manager each time it is invoked.
 */
package app.download

import app.asset.AssetType

class ProgressHandler(
  private val manager: DownloadManager
) : (Pair<String, AssetType?>) -> Unit {
  override fun invoke(meta: Pair<String, AssetType?>) {
    manager.updateStatus(meta, DownloadStatus.IN_PROGRESS)
  }
}
