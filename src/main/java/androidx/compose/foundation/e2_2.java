/*
 * Static one-line wrappers over Android platform calls, each taking the receiver as its first
 * argument and forwarding the rest unchanged: bubble notification settings, canvas blending,
 * render node outlines, content capture sessions and magnifier size.
 */
package androidx.compose.foundation;

import android.app.Notification;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.RenderNode;
import android.view.View;
import android.widget.Magnifier;

public final class e2_2 {
    public static void f() {
    }

    public static void g(Notification.BubbleMetadata.Builder bubbleMetadataBuilder, boolean suppressNotification) {
        bubbleMetadataBuilder.setSuppressNotification(suppressNotification);
    }

    public static void i(Canvas canvas, BlendMode mode) {
        // Color 0 is fully transparent ARGB, so the effect on the canvas comes from the blend
        // mode.
        canvas.drawColor(0, mode);
    }

    public static void j(RenderNode node, Outline outline) {
        node.setOutline(outline);
    }

    public static void k(View view) {
        view.setContentCaptureSession(null);
    }

    public static void l(Magnifier.Builder magnifierBuilder, int width, int height) {
        magnifierBuilder.setSize(width, height);
    }

}
