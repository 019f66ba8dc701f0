/*
 * Cuts the captcha image out of a snapshot of the activity's WebView and shows it in
 * captchaImageView. run draws the visible part of the WebView into a bitmap. It then asks the page
 * for the captcha element's box and viewport size, scales those to WebView pixels and crops. An
 * IllegalArgumentException at either stage makes useBackupCaptcha set useCaptchaImage to true and
 * show an error icon.
 */
package co.quarofen.offlineaadhaar;

import com.quanotec.club.R;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.ValueCallback;

public final class CaptchaCropTask implements Runnable {
    public final CaptchaLoadCallback callback;

    public CaptchaCropTask(CaptchaLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Reset at the start, so only a failure in this run leaves useCaptchaImage true.
            callback.owner.activity.useCaptchaImage = false;
            // A WebView not yet laid out has zero width or height, which makes createBitmap throw
            // IllegalArgumentException and go to the backup path.
            Bitmap screenshot = Bitmap.createBitmap(callback.owner.activity.webView.getWidth(), callback.owner.activity.webView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenshot);

            // Shifts the canvas up by the scroll offset so the visible area lands at the bitmap's
            // origin; a scrollY of 300 gives -300.0.
            canvas.translate(0, Float.parseFloat("-" + callback.owner.activity.webView.getScrollY()));
            callback.owner.activity.webView.draw(canvas);
            // Ask the page where the captcha image lies, then cut it out of the snapshot
            callback.owner.activity.webView.evaluateJavascript("function getCaptchaPosition(){var rect = document.getElementById('captcha-img').getBoundingClientRect();return rect.left+';'+rect.top+';'+rect.width+';'+rect.height + ';' + window.innerWidth +';'+window.innerHeight} getCaptchaPosition()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String valueString) {
                    try {
                        // evaluateJavascript delivers strings JSON-quoted, hence the quotes are
                        // removed. A single field, such as from "null", returns early and leaves
                        // the image unchanged.
                        String[] positions = valueString.replace("\"", "").split(";");
                        if (positions.length <= 1) return;

                        // The ratios map page units to WebView pixels. A 1080 px WebView with
                        // innerWidth 360 gives 3.0, so left 20 and width 100 become x 60 and width
                        // 300.
                        double widthRatio = callback.owner.activity.webView.getWidth() / Double.parseDouble(positions[4]);
                        double heightRatio = callback.owner.activity.webView.getHeight() / Double.parseDouble(positions[5]);

                        // Math.ceil rounds each edge up. A crop that runs past the snapshot, or a
                        // bad number, throws IllegalArgumentException, which is caught below.
                        Bitmap detailImageBitmap = Bitmap.createBitmap(screenshot, (int) Math.ceil(Double.parseDouble(positions[0]) * widthRatio), (int) Math.ceil(Double.parseDouble(positions[1]) * heightRatio), (int) Math.ceil(Double.parseDouble(positions[2]) * widthRatio), (int) Math.ceil(Double.parseDouble(positions[3]) * heightRatio));
                        // The full snapshot is recycled only after a successful crop.
                        screenshot.recycle();
                        callback.owner.activity.captchaImageView.setImageBitmap(detailImageBitmap);
                    } catch (IllegalArgumentException e) {
                        useBackupCaptcha(callback);
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            useBackupCaptcha(callback);
        }
    }

    /**
     * Marks useCaptchaImage true, shows an error icon instead of the captcha and hides the
     * progress bar.
     */
    private void useBackupCaptcha(CaptchaLoadCallback callback) {
        callback.owner.activity.useCaptchaImage = true;
        callback.owner.activity.captchaImageView.setImageResource(R.drawable.invoid_ic_baseline_error_24);
        callback.owner.activity.captchaProgressBar.setVisibility(View.INVISIBLE);
    }
}
