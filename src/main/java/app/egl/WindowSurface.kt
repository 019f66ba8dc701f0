package app.egl

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import app.eglcore.EglEnvironment
import app.eglcore.GlErrors
import app.egltypes.EglConstants
import app.egltypes.EglSurfaceHandle

/**
 * EGL window surface backed by a [SurfaceTexture].
 */
class WindowSurface(env: EglEnvironment, surfaceTexture: SurfaceTexture) :
    BitmapCapture(env, createWindowSurface(env, surfaceTexture)) {
    
    companion object {
        /**
         * Creates a window surface.
         * 
         * @param surfaceTexture The surface texture.
         * @throws RuntimeException if the surface could not be created.
         */
        private fun createWindowSurface(
            env: EglEnvironment,
            surfaceTexture: SurfaceTexture
        ): EglSurfaceHandle {
            // No extra attributes; the list holds only its terminator.
            val surfaceAttribs = intArrayOf(EglConstants.NONE)
            // Needs env.config to be set; a null config throws before any surface is created.
            val surface = EGL14.eglCreateWindowSurface(
                env.display.handle, env.config!!.handle, surfaceTexture, surfaceAttribs, 0
            )
            // The EGL error is checked before the handle is wrapped.
            GlErrors.check("eglCreateWindowSurface")
            
            val eglSurface = EglSurfaceHandle(surface)
            // A failed creation must never reach the base class as a surface.
            if (eglSurface === EglConstants.NO_SURFACE) {
                throw RuntimeException("surface was null")
            }
            
            return eglSurface
        }
    }
}
