/*
 * Reacts to a DownloadResult for a download-and-share request. A failed result is reported to the
 * handler as a permission failure. A successful one shows progress on the UI thread, works out the
 * target folder, MIME type and share target, and hands them to ImageDownloader with a
 * DownloadFallback listener. A missing context, a missing parameter or an exception inside the try
 * all end in the same listener's onFailure.
 */
package com.quanotec.club.websupport

import android.util.Log

import app.core.main.helpers.util.DownloadResult
import app.core.main.helpers.util.ImageDownloader
import app.core.main.helpers.util.StringUtils
import app.core.main.web.DownloadFallback
import app.core.main.web.ShowProgressRunnable

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanotec.club.helperPackages.base.ClubApplication

import io.reactivex.functions.Consumer

internal class DownloadAndShareConsumer(
    private val handler: WebSupportHandler,
    private val mimeType: String?,
    private val shareTarget: String?,
    private val downloadUrl: String?,
    private val fileName: String?
) : Consumer<DownloadResult> {
    override fun accept(downloadResult: DownloadResult) {
        if (!downloadResult.success) {
            handler.callPermissionFailure()
        } else {
            // Progress is posted to the UI thread, and setup here continues without waiting for
            // it; with no activity, no progress is shown.
            handler.getActivity()
                ?.runOnUiThread(ShowProgressRunnable(this))
            // Without a live activity or available external storage the path stays null, and the
            // download is reported through the fallback below.
            val activity = handler.getActivity()
            val folder = activity?.getExternalFilesDir("SharedImages")
            val filePath = folder?.absolutePath
            val fileType = if (StringUtils.isNotEmpty(mimeType)) mimeType else "*/*"
            // An exact, case-sensitive match: "WhatsApp" gives false.
            val isWhatsapp = shareTarget == "whatsapp"
            // A single listener is used by every failure branch below.
            val downloadListener = DownloadFallback(this)
            val appContext = ClubApplication.context
            // Fetched outside the try, so an exception from getBpShare is not turned into
            // onFailure.
            val bpShare = handler.getBpShare()
            try {
                // A null application context fails before any parameter is checked.
                if (appContext == null) {
                    Log.d("Failure ", "Context getting null")
                    downloadListener.onFailure()
                } else if (StringUtils.isNotEmpty(downloadUrl) && StringUtils.isNotEmpty(filePath) && StringUtils.isNotEmpty(fileName) && StringUtils.isNotEmpty(
                        fileType
                    )
                ) {
                    val imageDownloader = ImageDownloader(
                        downloadUrl, filePath,
                        fileName, fileType, isWhatsapp, bpShare
                    )
                    // The same imageDownloader instance is passed as both the first and third
                    // argument.
                    ImageDownloader.download(imageDownloader, appContext, imageDownloader, downloadListener)
                } else {
                    // Each value is logged, so the one that failed the check shows up as null or
                    // empty.
                    Log.d(
                        "Params missing",
                        "Download url:$downloadUrl filePath:$filePath fileName:$fileName fileType:$fileType"
                    )
                    downloadListener.onFailure()
                }
            } catch (e: Exception) {
                // Any exception while setting up or starting the download is recorded and then
                // reported through the same onFailure path.
                FirebaseCrashlytics.getInstance().recordException(e)
                downloadListener.onFailure()
            }
        }
    }
}
