/*
 * Returns whatever Response the SSL pinning check for its url yields.
 */
package home.ui

import certificate.pinning.WebCertificateUtils
import okhttp3.Response

class ResponseFetchCoroutine(private val url: String) {
    suspend fun fetch(): Response? {
        return WebCertificateUtils.verifySSLPinning(url)
    }
}
