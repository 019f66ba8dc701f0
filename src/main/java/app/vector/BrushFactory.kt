/*
 * Returns a q_2 around field a if set, otherwise a y0_2 built from a nonzero b, otherwise null.
 */
package app.vector

import ei.e0_2
import p1.p_2
import p1.q_2
import p1.y0_2
import p3.c_2

fun createBrush(solidColor: c_2): p_2? {
    val shader = solidColor.a
    return if (shader != null || solidColor.b != 0) {
        if (shader != null) {
            q_2(shader)
        } else {
            y0_2(e0_2.b(solidColor.b))
        }
    } else null
}
