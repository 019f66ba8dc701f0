/*
 * Static wrappers over render node and font APIs, each passing its arguments straight to one
 * platform call.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;
import android.graphics.fonts.Font;
import android.os.ParcelFileDescriptor;

public final class p0_2 {
    public static Font.Builder c(ParcelFileDescriptor fileDescriptor) {
        return new Font.Builder(fileDescriptor);
    }

    public static void h(RenderNode renderNode) {
        renderNode.setUseCompositingLayer(true, null);
    }

    public static void i(RenderNode node, float pivotX) {
        node.setPivotX(pivotX);
    }

    public static void j(RenderNode node, int width, int height) {
        // The bounds always start at the origin, so width 200 and height 100 give a 200 by 100
        // node at (0,0).
        node.setPosition(0, 0, width, height);
    }

}
