/*
 * Builds a DownloadManager from the stores in a StoreRegistry. It uses one FileFetcher, which is
 * wrapped by the FileDownloader and also shared with the RoutePreloader, so both go through the
 * same fetcher.
 */
package app.download

import android.content.Context
import app.downloader.FileDownloader
import app.fetch.FileFetcher
import app.inapp.StoreRegistry
import preload.RoutePreloader

object DownloadModule {

  @JvmStatic
  fun createDownloadManager(
    context: Context,
    logger: com.clevertap.android.sdk.b_2,
    storeRegistry: StoreRegistry
  ): DownloadManager {

    // Dependencies extracted from Store
    val inAppStore = storeRegistry.inAppAssetsStore
    val fileStore = storeRegistry.filesStore
    val inAppStoreL = storeRegistry.legacyInAppStore

    val baseManager = FileFetcher(context, logger)
    val loggingDownloader = FileDownloader(baseManager)
    val assetPreloader = RoutePreloader(baseManager, logger)


    return DownloadManager(loggingDownloader, assetPreloader, inAppStore, fileStore, inAppStoreL)
  }
}
