package app.network

object ApiUrls {
    /**
     * The one setting that points the app's hosts at a local backend: with the system property
     * club.backend (e.g. http://127.0.0.1:8080/) set, https://host/path becomes
     * club.backend + host/path. Unset, the URL stays as written.
     */
    @JvmStatic
    fun local(url: String): String {
        val backend = System.getProperty("club.backend") ?: return url
        return backend + url.substringAfter("://")
    }

    @JvmStatic
    fun getUrl(api: String): String = local(hostUrl(api))

    private fun hostUrl(api: String): String {
        // Case-sensitive key lookup. Every URL ends with a slash, which Retrofit requires for a
        // base URL that has a path.
        return when (api) {
            "HANDSHAKE" -> "https://handshake.payapp.example/android/"
            "ONE_PIXEL" -> "https://appevent.payapp.example/"
            "SHERLOCK" -> "https://api-sherlock.payapp.example/sherlock/v1/"
            "MERCHANT" -> "https://api-merchant.payapp.example/merchant/"
            "MERCHANT_TRANSACTION" -> "https://api-txns.payapp.example/merchanttxns/v2/"
            "DEPOSIT" -> "https://sendmoney.payapp.example/send_money/"
            "LENDING" -> "https://api-nach.payapp.example/"
            "CLUB" -> "https://api-consumer.payapp.example/"
            "KYC" -> "https://api-kyc.payapp.example/kyc/"
            "REFERRAL" -> "https://api-tp-club.payapp.example/"
            "KAAS" -> "https://api-kaas.payapp.example/api/v1/consumer/ekyc/"
            "CONFIG" -> "https://tp-config.payapp.example/config/"
            "ROUTING" -> "https://tp-config.payapp.example/approuting/"
            else -> {
                // Any key not listed fails fast instead of falling back to a default URL.
                throw IllegalArgumentException("Unsupported api url")
            }
        }
    }
}
