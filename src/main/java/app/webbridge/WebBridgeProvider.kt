package app.webbridge

/** Gives access to the screen's [JsBridge]. */
interface WebBridgeProvider {
    /**
     * Null until the screen has built its bridge (Home builds it once the app lock lets it in).
     */
    fun getBridge(): JsBridge?
}
