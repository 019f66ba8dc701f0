package app.egl

import android.graphics.Bitmap
import android.opengl.EGL14
import android.opengl.GLES20
import app.eglcore.EglEnvironment
import app.eglcore.GlErrors
import app.egltypes.EglConstants
import app.egltypes.EglContext
import app.egltypes.EglSurfaceHandle
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Bitmap capture of a frame buffer and its EGL surface.
 */
abstract class BitmapCapture(env: EglEnvironment, surface: EglSurfaceHandle) :
    EglSurfaceState(env, surface) {
    
    /**
     * Reads the pixels of the current surface and compresses them into the given stream.
     * 
     * Uses [width] and [height] when set, otherwise the size queried from the surface.
     * 
     * @throws RuntimeException if we're not in the expected EGL state
     */
    fun compressTo(out: ByteArrayOutputStream, format: Bitmap.CompressFormat) {
        // Pixels can only be read from the current context and draw surface, so a mismatch fails
        // here instead of reading some other surface.
        if (env.context != EglContext(EGL14.eglGetCurrentContext()) ||
            surface != EglSurfaceHandle(EGL14.eglGetCurrentSurface(EglConstants.DRAW))
        ) {
            throw RuntimeException("Expected EGL context/surface is not current")
        }

        var width = this.width
        if (width < 0) {
            val value = IntArray(1)
            EGL14.eglQuerySurface(
                env.display.handle, surface.handle, EglConstants.WIDTH, value, 0
            )
            width = value[0]
        }

        var height = this.height
        if (height < 0) {
            val value = IntArray(1)
            EGL14.eglQuerySurface(
                env.display.handle, surface.handle, EglConstants.HEIGHT, value, 0
            )
            height = value[0]
        }

        // Four bytes per RGBA pixel, e.g. 1080 x 1920 needs 8,294,400 bytes.
        val buf = ByteBuffer.allocateDirect(width * height * 4)
        buf.order(ByteOrder.LITTLE_ENDIAN)
        GLES20.glReadPixels(
            0, 0, width, height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE, buf
        )
        GlErrors.checkGlError("glReadPixels")
        // Rewind so copyPixelsFromBuffer starts at position zero.
        buf.rewind()

        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bmp.copyPixelsFromBuffer(buf)
        // Quality 90 only affects lossy formats; the bitmap is recycled right after, so it must
        // not be kept.
        bmp.compress(format, 90, out)
        bmp.recycle()
    }
}
