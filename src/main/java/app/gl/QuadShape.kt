/*
 * Draws a full-screen quad. The four corner vertices are copied once into a float buffer and drawn
 * as a triangle strip, with GL errors checked before and after the draw.
 */
package app.gl

import android.opengl.GLES20
import bc.BufferUtils
import java.nio.FloatBuffer
import vb.GlErrors

class QuadShape : Shape2D() {

    /**
     * Eight floats hold four 2D corners. clear() moves the position back to 0 after put, so
     * drawing reads the buffer from the start.
     */
    private val vertexBuffer = BufferUtils.allocateFloatBuffer(8).apply {
        put(quadVertices)
        clear()
    }

    override fun getVertexBuffer(): FloatBuffer = vertexBuffer

    fun draw() {
        GlErrors.checkError("glDrawArrays start")
        // With a limit of 8 and two coordinates per vertex, this draws 4 vertices.
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_STRIP,
            0,
            getVertexBuffer().limit() / coordsPerVertex
        )
        GlErrors.checkError("glDrawArrays end")
    }

    private companion object {

        // Quad corners in normalized device coordinates, in triangle strip order.
        private val quadVertices = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
        )

    }
}
