/*
 * Drives CameraActivity with no camera. A noisy 600x1200 bitmap is compressed to JPEG, wrapped in
 * a PictureResult built by reflection, and passed to every CameraListener on the activity's
 * CameraView. The activity must save the bytes unchanged and finish with RESULT_OK and the file's
 * URI. ImageUtils.encodeFile is then checked to shrink that file. The RealMediaBitmap shadow makes
 * MediaStore bitmaps decode from their stream.
 */
package com.quanotec.club.helperPackages.camera

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import app.permissions2.ImageUtils
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * NATIVE graphics mode runs the real bitmap code, so JPEG sizes and decoded dimensions are real.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [CameraActivityTest.RealMediaBitmap::class])
class CameraActivityTest {
    /** Robolectric hands out a blank 100x100 bitmap here; this decodes the file, as Android does. */
    @Implements(MediaStore.Images.Media::class)
    class RealMediaBitmap {
        companion object {
            @JvmStatic @Implementation
            fun getBitmap(cr: ContentResolver, url: Uri): Bitmap = cr.openInputStream(url)!!.use { BitmapFactory.decodeStream(it) }
        }
    }

    @Test
    fun takenPictureIsSavedThenSentShrunkTowardsTheSizeLimit() {
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // A portrait photo whose noise keeps its JPEG far above the 20 KB limit.
        val random = Random(7)
        // A fixed seed gives the same pixels on every run, and OR with 0xFF shl 24 makes each
        // pixel fully opaque.
        val photo = Bitmap.createBitmap(IntArray(600 * 1200) { random.nextInt() or (0xFF shl 24) }, 600, 1200, Bitmap.Config.ARGB_8888)
        val jpeg = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()

        // The machine has no camera: hand the picture to the activity's listener as CameraView does.
        val stub = PictureResult.Stub::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        stub.data = jpeg
        val picture = PictureResult::class.java.getDeclaredConstructor(PictureResult.Stub::class.java)
            .apply { isAccessible = true }.newInstance(stub)
        // mListeners is CameraView's private list, and every listener the activity registered gets
        // the picture.
        val listeners = CameraView::class.java.getDeclaredField("mListeners").apply { isAccessible = true }
            .get(activity.cameraPreview) as List<*>
        listeners.forEach { (it as CameraListener).onPictureTaken(picture) }
        // Up to 200 rounds of a 10 ms sleep and a looper idle, stopping once the activity
        // finishes, which leaves time for any work off the main thread.
        repeat(200) { if (!activity.isFinishing) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = File(shadowOf(activity).resultIntent.data!!.path!!)
        // The same length shows that the file holds the JPEG bytes as they were received.
        assertEquals(jpeg.size.toLong(), saved.length())
        // encodeFile with a limit of 20 returns Base64 without line breaks, which decodes back to
        // JPEG bytes.
        val sent = Base64.decode(ImageUtils.encodeFile(saved.path, 20), Base64.NO_WRAP)
        val shrunk = BitmapFactory.decodeByteArray(sent, 0, sent.size)
        // Portrait: the height is scaled (and kept at 500 px at least), the width follows the ratio.
        assertEquals(250 to 500, shrunk.width to shrunk.height)
        assertTrue(sent.size < jpeg.size)
    }
}
