/*
 * Wraps OkHttp's builder to produce a pinner holding exactly one host and pin pair; each call
 * builds a new pinner.
 */
package app.pinning

import okhttp3.CertificatePinner

object CertificatePinnerFactory {
    /**
     * Connections to [host] succeed only when a certificate of the chain has the public key [pin];
     * otherwise OkHttp fails the call with "Certificate pinning failure!".
     */
    fun create(host: String, pin: String): CertificatePinner =
        CertificatePinner.Builder().add(host, pin).build()
}
