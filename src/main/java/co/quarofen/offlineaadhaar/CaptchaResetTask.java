/*
 * Clears the shown captcha image and marks captchaEditText with a "Wrong Captcha!" error, reaching
 * the activity through the holder's client. It touches views, so it must run on the main thread.
 */
package co.quarofen.offlineaadhaar;

public final class CaptchaResetTask implements Runnable {
    public final DownloadOfflineAadhaarActivity.UidaiWebViewClient.CaptchaTaskHolder holder;

    public CaptchaResetTask(DownloadOfflineAadhaarActivity.UidaiWebViewClient.CaptchaTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.client.activity.captchaImageView.setImageBitmap(null);
        holder.client.activity.captchaEditText.setError("Wrong Captcha!");
    }
}
