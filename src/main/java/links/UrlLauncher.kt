package links

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.feature.FeatureActivity
import app.logging.CrashLogger
import app.rxutil.showToast
import com.quanotec.club.R
import com.quanotec.club.appUseCases.home.activities.HomeActivity
import com.quanotec.club.appUseCases.webview.WebViewActivity
import home.ui.EmailErrorDialogContent
import java.net.URLDecoder
import webview.EmailFallbackContent

object UrlLauncher {
    val upiSchemes = listOf(
        "gpay",
        "credpay",
        "paytm",
        "phonepe",
        "upi",
        "bhim",
        "amazonpay"
    )

    fun openUrl(context: FeatureActivity, url: String): Boolean {
        when {
            url.startsWith("intent://") -> {
                try {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    // As a browser does: only browsable activities, found by the link's action and
                    // data, never a component or selector the link names.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    intent.selector = null
                    // Resolving first turns a missing handler into a toast instead of an
                    // ActivityNotFoundException, and the catch covers malformed links that
                    // parseUri rejects.
                    if (context.packageManager.resolveActivity(intent, 0) != null) {
                        context.startActivity(intent)
                    } else {
                        showToast(
                            context,
                            context.getString(R.string.no_upi_app_found)
                        )
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                    showToast(context, context.getString(R.string.no_upi_app_found))
                }
            }

            upiSchemes.any { url.startsWith(it) } -> {
                try {
                    // Plain ACTION_VIEW on the raw link lets whichever installed app registered
                    // the scheme handle it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    if (context.packageManager.resolveActivity(intent, 0) != null) {
                        context.startActivity(intent)
                    } else {
                        showToast(
                            context,
                            context.getString(R.string.no_upi_app_found)
                        )
                    }
                } catch (e: Throwable) {
                    CrashLogger.logException(e)
                    showToast(context, context.getString(R.string.no_upi_app_found))
                }
            }

            // Recipients are read from the address part and the query's "to"; cc, subject and
            // body from the query part of the mailto link.
            url.startsWith("mailto:") -> {
                try {
                    val uri = Uri.parse(url)
                    val query = uri.encodedQuery ?: ""
                    // Each pair splits on its first '='. A key without '=' gets "", and a repeated
                    // key keeps its last value. For example, "subject=Hi%20there&body=a+b" yields
                    // subject "Hi there" and body "a b", since URLDecoder turns '+' into a space.
                    val params = query.split("&").associate { param ->
                        param.split("=", limit = 2).let {
                            val value = it.getOrElse(1) { "" }
                            it[0] to URLDecoder.decode(value, "UTF-8")
                        }
                    }

                    val address = Uri.decode(uri.encodedSchemeSpecificPart.substringBefore('?'))
                    val to = (address.split(",") + (params["to"]?.split(",") ?: emptyList()))
                        .filter { it.isNotEmpty() }.toTypedArray()
                    val cc = params["cc"]?.split(",")?.toTypedArray() ?: emptyArray()
                    val subject = params["subject"] ?: ""
                    val body = params["body"] ?: ""

                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        // The bare mailto: data limits matching to email apps, while recipients
                        // and text travel as extras.
                        data = Uri.parse("mailto:")
                        putExtra(Intent.EXTRA_EMAIL, to)
                        putExtra(Intent.EXTRA_CC, cc)
                        putExtra(Intent.EXTRA_SUBJECT, subject)
                        putExtra(Intent.EXTRA_TEXT, body)
                    }

                    if (intent.resolveActivity(context.packageManager) != null) {
                        val chooser = Intent.createChooser(intent, context.getString(R.string.send_email_via))
                        context.startActivity(chooser)
                    } else {
                        // Only these two activity types have a fallback. Each must hold a
                        // ComposeView with id message, which is filled and then made visible.
                        if (context is HomeActivity) {
                            context.findViewById<ComposeView>(R.id.message).apply {
                                val content =
                                    EmailErrorDialogContent(this@apply, context)
                                setContent {
                                    content()
                                }
                                visibility = View.VISIBLE
                            }
                        } else if (context is WebViewActivity) {
                            context.findViewById<ComposeView>(R.id.message).apply {
                                val content =
                                    EmailFallbackContent(this@apply, context)
                                setContent {
                                    content()
                                }
                                visibility = View.VISIBLE
                            }
                        }
                    }
                } catch (e: Throwable) {
                    CrashLogger.logException(e)
                    showToast(context, context.getString(R.string.email_intent_failed))
                }
            }

            else -> {
                // Unrecognised schemes return false so the caller can handle the link itself.
                return false
            }
        }
        return true
    }
}
