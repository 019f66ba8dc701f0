package app.webbridge

/** Gives access to the screen's [JsBridge]. */
interface WebBridgeProvider {
    /**
     * The return type is non-null, so the bridge must exist before this is called.
     */
    fun getBridge(): JsBridge
}
