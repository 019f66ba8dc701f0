/*
 * Saves a downloaded stream as aadhaar.zip in a folder, named after the app_name string, under the
 * app's private files directory. getZipFile gives that fixed path and creates the folder if
 * needed. saveStream copies the stream there and returns the file's URI, or null on any failure.
 * Because the path never changes, each save replaces the previous ZIP.
 */
package co.quarofen.offlineaadhaar;

import com.quanotec.club.R;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AadhaarZipWriter {

    public final Context context;

    public AadhaarZipWriter(Context context) {
        this.context = context;
    }

    public Uri saveStream(InputStream inputResponse) {
        FileOutputStream outstream = null;
        File file;
        try {
            file = getZipFile();
            // FileOutputStream truncates an existing aadhaar.zip, so no bytes from an older
            // download remain.
            outstream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // Copies 1024 bytes at a time until read returns -1. The input stream is not closed
            // here.
            while ((bytesRead = inputResponse.read(buffer)) != -1) {
                outstream.write(buffer, 0, bytesRead);
            }
            outstream.flush();
            outstream.close();
            return Uri.fromFile(file);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                if (outstream != null) {
                    outstream.flush();
                    outstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an exception, and a partly written file may stay on disk.
        return null;
    }

    public File getZipFile() {
        File zipDirectory = new File(context.getFilesDir(), context.getResources().getString(R.string.app_name));
        if (!zipDirectory.exists()) {
            boolean wasSuccessful = zipDirectory.mkdirs();
            // A failed mkdirs is only logged, and the FileOutputStream that follows then fails, so
            // saveStream returns null.
            if (!wasSuccessful) {
                Log.e("CapturedImages", "Failed to create directory");
            }
        }
        return new File(zipDirectory, "aadhaar.zip");
    }
}
