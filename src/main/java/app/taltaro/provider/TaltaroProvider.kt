package app.taltaro.provider

/**
 * providerName is sent to the server; only Torvenor takes the mandate-verification path.
 */
enum class TaltaroProvider(val providerName: String) {
    Torvenor("TORVENOR"),
    Belbevel("TECHPROCESS")
}
