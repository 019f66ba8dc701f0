/*
 * Static wrappers that create a render node named for the overscroll effect, build a font style
 * from weight and slant, and set a node's vertical translation or a magnifier's starting zoom.
 */
package androidx.compose.foundation;

import android.graphics.RenderNode;
import android.graphics.fonts.FontStyle;
import android.widget.Magnifier;

public final class o0_2 {
    public static RenderNode e() {
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static FontStyle f(int weight, int slant) {
        return new FontStyle(weight, slant);
    }

    public static void h(RenderNode node, float translationY) {
        node.setTranslationY(translationY);
    }

    public static void k(Magnifier.Builder magnifierBuilder, float initialZoom) {
        magnifierBuilder.setInitialZoom(initialZoom);
    }

}
