package certificate.pinning

import android.util.Log
import app.pinning.ApiCertificates
import app.pinning.CertificatePinnerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.net.URL
import javax.net.ssl.SSLPeerUnverifiedException

object WebCertificateUtils {


    /**
     * Logs the actual public key hash of the URL, then performs a GET request to the URL
     * with the predefined pinned hash of its host enforced. Returns null if the request fails.
     */
    suspend fun verifySSLPinning(url: String):Response? {
        // Retrieve the actual public key hash from the URL's certificate
        val actualPublicKeyHash = withContext(Dispatchers.IO) {
            // This first request is made without pinning, so the real hash is logged even when the
            // pinned request below fails.
            CertificateExtractor.getPublicKeyHash(url)
        }

        Log.d(this::class.java.simpleName, "verifySSLPinning: public key: $actualPublicKeyHash")

        // Get host name from URL
        val parsedUrl = URL(url)
        // URL() runs outside the try, so a malformed URL throws to the caller instead of returning
        // null.
        val hostName = parsedUrl.host

        // Retrieve pinned public key hash for the host from predefined pins
        val pinnedPublicKeyHash = ApiCertificates.certificates.getOrDefault(hostName, "sha256/AWGyC9je6y33f+Sf2P7dRf1BPKydi7dxFELYwR27TXQ=")

        // Build OkHttpClient with certificate pinning enabled
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs only request and response lines, with no headers or bodies.
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        // Pinning covers only hostName, using the pin from ApiCertificates.certificates or the fixed
        // fallback hash for unlisted hosts.
        val client = OkHttpClient.Builder()
            .addInterceptor(httpLoggingInterceptor)
            .certificatePinner(
                CertificatePinnerFactory.create(hostName, pinnedPublicKeyHash)
            )
            .build()

        // Build a GET request to the provided URL
        val request = Request.Builder()
            .url(url)
            .build()

        // A pin mismatch is thrown from execute() as SSLPeerUnverifiedException. That catch must
        // stay before the general one so it gets its own log message.
        return try {
            // Execute the request in a background thread (IO dispatcher)
            withContext(Dispatchers.IO) { client.newCall(request).execute() }
        } catch (e: SSLPeerUnverifiedException) {
            Log.d(
                this::class.java.name, "verifySSLPinning: " +
                        "SSLPeerUnverifiedException " + (e.message ?: e::class.java.simpleName)
            )
           null
        } catch (e: Exception) {
            Log.d(
                this::class.java.name, "verifySSLPinning: " +
                        "Exception " + (e.message ?: e::class.java.simpleName)
            )
            null
        }
    }
}
