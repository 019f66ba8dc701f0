/*
 * Kept as an interface, so BroadcastManager reaches Home only through this one call.
 */
package home

/** Home's side of its BroadcastManager: asked to load the page again. */
interface HomeEventListener {
    fun onInitRequested()
}
