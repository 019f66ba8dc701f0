/*
 * Connects once to the given HTTPS URL and takes the first peer certificate from the TLS
 * handshake. It hashes that certificate's encoded public key with SHA-256 and returns it as
 * "sha256/" plus Base64. Any failure gives null.
 */
package certificate.pinning

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Base64

object CertificateExtractor {


    /**
     *  Extracts the public key hash from the SSL certificate of the provided HTTPS URL.
     */
    suspend fun getPublicKeyHash(url: String): String? {
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .build()

        return try {
            // Perform the request within a coroutine context
            val response = withContext(Dispatchers.IO) {
                client.newCall(request).execute()
            }

            // The handshake is read inside use, which closes the response right after. A plain
            // HTTP URL has no handshake, which leads to a null result.
            val handshake = response.use { it.handshake }
            val certificate = handshake?.peerCertificates?.firstOrNull() as? X509Certificate

            certificate?.publicKey?.let { publicKey ->
                val publicKeyHash = MessageDigest
                    .getInstance("SHA-256")
                    .digest(publicKey.encoded)
                    .let { Base64.getEncoder().encodeToString(it) }
                    .let { "sha256/$it" }
                Log.i(this::class.java.simpleName, "getPublicKeyHash: Public Key Hash: $publicKeyHash")
                // This returns from getPublicKeyHash itself, so the failure log below runs only
                // when no public key was found.
                return publicKeyHash
            }

            Log.i(this::class.java.simpleName, "getPublicKeyHash: Failed to retrieve public key.")
            null
        } catch (e: Exception) {
            // Network, TLS and URL errors all end up here and return null instead of throwing.
            Log.e(this::class.java.simpleName, "getPublicKeyHash: Exception occurred", e)
            null
        }
    }
}
