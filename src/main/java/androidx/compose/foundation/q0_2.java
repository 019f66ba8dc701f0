/*
 * Static wrappers for render nodes, fonts, magnifiers and notifications: they create a node named
 * "Compose", take the first font of a family, start a magnifier builder for a view, register a
 * fixed delegate package, and set overlap and vertical pivot on a node.
 */
package androidx.compose.foundation;

import android.app.NotificationManager;
import android.graphics.RenderNode;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.view.View;
import android.widget.Magnifier;

public final class q0_2 {
    public static RenderNode d() {
        return new RenderNode("Compose");
    }

    public static Font e(FontFamily fontFamily) {
        return fontFamily.getFont(0);
    }

    public static Magnifier.Builder g(View view) {
        return new Magnifier.Builder(view);
    }

    public static void h(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void i(RenderNode node) {
        node.setHasOverlappingRendering(true);
    }

    public static void j(RenderNode node, float pivotY) {
        node.setPivotY(pivotY);
    }

}
