/*
 * Drives the web page screen's bridge with camera, gallery, capture, file and contact messages,
 * plays the started activity's result back with Robolectric, and checks the script the screen
 * evaluates in the page. Each test sends a JSON message through page, reads the next activity
 * started for result, and writes a real file or contact row. It then delivers the result and waits
 * for the callback with script, because results are handled on Rx threads. Pictures are real JPEG
 * noise, so shrinking can be checked by decoding the Base64 the page receives.
 */
package app.webbridge

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.util.Base64
import androidx.core.content.FileProvider
import com.quanotec.club.appUseCases.webview.WebViewActivity
import com.quanotec.club.helperPackages.camera.CameraActivity
import com.quanotec.club.helperPackages.camera.CameraActivityTest
import com.quanotec.club.helperPackages.contact.Contact
import com.quanotec.club.helperPackages.contact.ContactActivity
import com.quanotec.club.helperPackages.contact.ContactActivityTest
import java.io.File
import java.util.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Camera, files and contacts through the bridge as a page calls it, on the web page screen that hands results back to it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [CameraActivityTest.RealMediaBitmap::class])
class BridgeCameraContactsTest {
    private lateinit var activity: WebViewActivity

    @Before
    fun setUp() {
        // FileProvider keeps the folders it first saw for good, and each test has folders of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        activity = openWebPage().get()
    }

    /**
     * Sends a message as the page would and runs the main looper afterwards, so an activity
     * started for result can then be read from the shadow.
     */
    private fun page(message: String) = activity.webView!!.page(message)

    /** The last script the app evaluated, once it starts with the callback (the work runs on Rx threads). */
    private fun script(callback: String): String = activity.webView!!.scriptStartingWith("javascript: $callback")

    private fun grant(vararg permissions: String) = shadowOf(activity.application).grantPermissions(*permissions)

    /** A picture the test makes: noise keeps its JPEG large. */
    private fun photo(file: File, width: Int, height: Int): File {
        // A fixed seed makes every picture the same between runs. OR-ing in 0xFF shl 24 sets the
        // alpha byte, so every pixel is opaque.
        val random = Random(3)
        Bitmap.createBitmap(IntArray(width * height) { random.nextInt() or (0xFF shl 24) }, width, height, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.JPEG, 100, file.outputStream())
        return file
    }

    /**
     * getUriForFile throws if no provider is registered under this authority or if the file lies
     * outside its configured paths.
     */
    private fun shared(file: File): Uri = FileProvider.getUriForFile(activity, "com.quanotec.club.fileprovider", file)

    private fun decoded(base64: String): Bitmap = Base64.decode(base64, Base64.NO_WRAP).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    @Test
    fun cameraKeyOpensTheCameraAndThePageGetsTheJpegShrunkToTheSizeAsked() {
        page("""{"key":55,"cameraType":1,"maxSize":20}""")

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(6139, camera.requestCode)
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        // CameraActivity answers with the saved picture's file Uri
        val saved = photo(File(activity.cacheDir, "shot.jpg"), 300, 600)
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(saved)))

        val sent = script("callBackInternalCamera")
        assertTrue(sent, sent.startsWith("javascript: callBackInternalCamera(true, \""))
        // The 300 by 600 picture comes back as 250 by 500: the 1:2 shape is kept while both sides
        // shrink by a sixth to meet maxSize 20.
        assertEquals(250 to 500, decoded(sent.substringAfter("\"").substringBefore("\"")).run { width to height })
    }

    @Test
    fun imageKeyOpensTheGalleryAndThePageGetsThePickedImage() {
        grant(Manifest.permission.CAMERA)
        page("""{"key":4,"maxSize":100}""")

        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(6134, gallery.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", gallery.intent.action to gallery.intent.type)
        // A content Uri, as a picker returns one. The file name the callback must carry is the
        // shared file's own name, receipt.jpg.
        val picked = shared(photo(File(activity.filesDir, "receipt.jpg"), 40, 30))
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picked))

        val sent = script("callbackFileSuccess")
        assertEquals("\"receipt.jpg\")", sent.substringAfterLast(", "))
        // The image is the first single-quoted argument. A 40 by 30 picture comes back at its own
        // size under maxSize 100.
        assertEquals(40 to 30, decoded(sent.substringAfter("('").substringBefore("'")).run { width to height })
    }

    @Test
    fun captureKeyOpensTheSystemCameraAndThePageGetsItsPicture() {
        grant(Manifest.permission.CAMERA)
        page("""{"key":3,"maxSize":100}""")

        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1888 to MediaStore.ACTION_IMAGE_CAPTURE, camera.requestCode to camera.intent.action)
        // The camera app writes its picture where it was asked to, and answers with no data
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val picture = photo(File(activity.cacheDir, "shot.jpg"), 40, 30).readBytes()
        activity.contentResolver.openOutputStream(output)!!.use { it.write(picture) }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)

        val sent = script("callbackFileSuccess")
        // The screen generates the name, so only its IMG_ prefix and its .jpg ending are checked.
        assertTrue(sent, sent.substringAfterLast(", ").matches(Regex("\"IMG_.*\\.jpg\"\\)")))
        assertEquals(40 to 30, decoded(sent.substringAfter("('").substringBefore("'")).run { width to height })
    }

    @Test
    fun fileKeyOpensThePickerAndThePageGetsThePickedPdf() {
        grant(Manifest.permission.READ_MEDIA_IMAGES)
        page("""{"key":70}""")

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(6140, picker.requestCode)
        val pdf = File(activity.filesDir, "statement.pdf").apply { writeText("%PDF-1.4 statement") }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(shared(pdf)))

        val encoded = Base64.encodeToString(pdf.readBytes(), Base64.NO_WRAP)
        // Here the name and the Base64 are both single-quoted, and the whole file is encoded with
        // NO_WRAP and no shrinking.
        assertEquals("javascript: onRequestAnyFileSuccess('statement.pdf', '$encoded')", script("onRequestAnyFileSuccess"))
    }

    @Test
    fun contactKeyOpensThePickerAndThePickedContactReachesThePage() {
        page("""{"key":25}""")

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2020, started.requestCode)
        val picker = Robolectric.buildActivity(ContactActivity::class.java, started.intent).setup().get()
        picker.onContactSelected(Contact("Anita Rao", "9123456780"))
        // The picker's own result code and intent are handed back to the screen unchanged, as the
        // system would hand them back.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        assertEquals("""javascript: callbackSelectedContactInfo(true, "{\"phoneNumber\":\"9123456780\",\"name\":\"Anita Rao\"}")""",
            script("callbackSelectedContactInfo"))
    }

    @Test
    fun contactsKeySendsAllContactsOrTheSearchedOnes() {
        // Registers a test contacts provider under the real contacts authority, so the screen's
        // queries reach these rows.
        val contacts = Robolectric.setupContentProvider(ContactActivityTest.PhoneContacts::class.java, ContactsContract.AUTHORITY)
        listOf("Ravi Kumar" to "+91 98765-43210", "Anita Rao" to "9123456780").forEachIndexed { id, (name, number) ->
            contacts.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                put("contact_id", id); put("display_name", name); put("data1", number)
                put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            })
        }
        grant(Manifest.permission.READ_CONTACTS)

        page("""{"key":17,"contact_string":null}""")
        // The null search comes back as the text null. Numbers are reduced to ten digits, so +91
        // 98765-43210 becomes 9876543210, and the list is in name order, not insertion order.
        assertEquals("""javascript: containerCallback('null', '[{"phoneNumber":"9123456780","name":"Anita Rao"},""" +
            """{"phoneNumber":"9876543210","name":"Ravi Kumar"}]')""", script("containerCallback"))

        // The search kum matches only one name, which needs case to be ignored, so only that
        // contact comes back.
        page("""{"key":17,"contact_string":"kum"}""")
        // Waiting for a script that starts with the search term keeps the earlier, unfiltered
        // callback from being taken.
        assertEquals("""javascript: containerCallback('kum', '[{"phoneNumber":"9876543210","name":"Ravi Kumar"}]')""",
            script("containerCallback('kum'"))
    }
}
