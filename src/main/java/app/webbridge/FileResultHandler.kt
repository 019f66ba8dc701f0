/*
 * Hands a file, possibly null, to launchCamera with the flag false.
 */
package app.webbridge

import java.io.File

class FileResultHandler(private val bridge: JsBridge) : (File?) -> Unit {
    override fun invoke(file: File?) {
        launchCamera(bridge.getActivity(), false, file)
    }
}
