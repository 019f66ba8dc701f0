/*
 * Abstract shape whose subclasses supply their vertex data as a FloatBuffer.
 */
package app.gl

import a0.ArrayUtils
import java.nio.FloatBuffer
import vb.GlErrors

abstract class VertexShape {

    val coords = ArrayUtils.createFloatArray(GlErrors.VERTEX_COORD_SIZE)

    abstract fun getVertexBuffer(): FloatBuffer
}
