/*
 * Turns an image picked through an Intent into Base64 JPEG text and passes it, with its display
 * name, to the page's callbackFileSuccess JavaScript function. The reading and encoding run on
 * whichever thread calls run. The WebView call and the failure notice are posted to the activity's
 * UI thread. The name comes from a content-resolver query and the pixels from MediaStore.
 */
package com.quanotec.club.websupport

import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64

import app.tools.web.js.WebViewHelper

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.quanotec.club.helperPackages.base.ClubApplication

import java.io.ByteArrayOutputStream
import java.io.IOException

internal class SharedImageRunnable(
    private val handler: WebSupportHandler,
    private val intent: Intent
) : Runnable {
    override fun run() {
        // Without a live activity, nothing is read and nothing is reported.
        val activity = handler.getActivity() ?: return
        var fileName = ""
        // An Intent without a data URI throws here, outside the try below.
        val returnUri = intent.data!!
        // With a null projection every column is returned; fileName stays empty when the cursor is
        // null or has no rows.
        val returnCursor =
            ClubApplication.context.contentResolver.query(
                returnUri,
                null,
                null,
                null,
                null,
                null
            )
        returnCursor?.use {
            if (it.moveToFirst()) {
                fileName = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }
        }
        try {
            // The whole image is decoded into memory before compression.
            val bitmap =
                MediaStore.Images.Media.getBitmap(activity.contentResolver, returnUri)
            val baos = ByteArrayOutputStream()
            // Quality 70 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos)
            val imageBytes = baos.toByteArray()
            // NO_WRAP keeps the output free of line breaks, and the Base64 alphabet has no quotes
            // or backslashes, so it fits the quoted JS literal. Every 3 bytes become 4 characters,
            // e.g. 30,000 bytes give 40,000 characters.
            val base64 = Base64.encodeToString(imageBytes, Base64.NO_WRAP)
            activity.runOnUiThread(Runnable {
                val webView = handler.getWebView()
                // Escape the name so it stays inside the single-quoted JS string
                val safeFileName = fileName.replace("\\", "\\\\").replace("'", "\\'")
                // For example, the name a'b.jpg is written as a\'b.jpg inside the call.
                val js = "javascript: callbackFileSuccess('$base64', '${safeFileName}')"
                // The WebView is looked up when the post runs; if it is gone, only an error is
                // logged and the page gets neither callback.
                if (webView == null) {
                    WebViewHelper.logError(
                        "null webview in callJSMethod",
                        FirebaseCrashlytics.getInstance()
                    )
                    return@Runnable
                }
                WebViewHelper.evaluateJavascript(webView, js)
            })
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception leaves run.
            activity.runOnUiThread { handler.notifyFileFailed() }
        }
    }
}
