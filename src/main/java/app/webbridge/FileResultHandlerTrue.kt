/*
 * Hands a file, possibly null, to launchCamera with the flag true.
 */
package app.webbridge

import java.io.File

class FileResultHandlerTrue(private val bridge: JsBridge) : (File?) -> Unit {
    override fun invoke(file: File?) {
        launchCamera(bridge.getActivity(), true, file)
    }
}
