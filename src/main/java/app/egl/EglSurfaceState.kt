package app.egl

import app.eglcore.EglEnvironment
import app.egltypes.EglSurfaceHandle

/**
 * Holds an EGL surface with its environment; [width] and [height] stay -1 until set.
 */
open class EglSurfaceState(val env: EglEnvironment, var surface: EglSurfaceHandle) {
    /**
     * -1 means unset, so BitmapCapture queries the size from the surface.
     */
    var width: Int = -1
    var height: Int = -1
}
