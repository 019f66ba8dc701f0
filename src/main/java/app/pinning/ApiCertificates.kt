/*
 * Maps each API host to its expected public-key pin. Every listed host shares `API_PIN`, so
 * changing that one constant re-pins all of them at once.
 */
package app.pinning

/**
 * The one pin store: host -> the "sha256/..." hash of the public key its certificate chain must
 * carry. RetrofitProvider pins each API host listed here; a host that is not listed is not pinned.
 */
object ApiCertificates {
    private const val API_PIN = "sha256/AWGyC9je6y33f+Sf2P7dRf1BPKydi7dxFELYwR27TXQ="

    val certificates: Map<String, String> = mapOf(
        "api-consumer.payapp.example" to API_PIN,
        "api-tp-club.payapp.example" to API_PIN,
        "api-kaas.payapp.example" to API_PIN,
        "api-nach.payapp.example" to API_PIN,
        "tp-config.payapp.example" to API_PIN,
    )
}
