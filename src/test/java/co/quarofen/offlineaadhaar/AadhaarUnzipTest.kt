/*
 * Checks that the Aadhaar download task unpacks a share-code-protected ZIP into the view model's
 * result and then uploads it, and that a wrong share code ends in an error. setUp writes an
 * offline KYC XML beside the repository's ZIP path, encrypts it into that ZIP with ZIP_STANDARD
 * and code 1234, and deletes the plain XML. Each test then calls unpack on that ZIP.
 */
package co.quarofen.offlineaadhaar

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import club.backend.Backend
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the packages need none of the app's start-up
class AadhaarUnzipTest {
    /**
     * Each test instance starts its own backend, stopped in tearDown, so the upload has a server
     * to reach.
     */
    private val backend = Backend.start()
    private lateinit var viewModel: AadhaarUploadViewModel

    @Before
    fun setUp() {
        System.setProperty("club.backend", backend.url())
        viewModel = AadhaarUploadViewModel(ApplicationProvider.getApplicationContext<Application>(), "key", "template", "customer")
        // the ZIP as the download saves it, protected with the share code 1234
        val xml = viewModel.repository.zipFile.resolveSibling("offlineaadhaar20240101123456789.xml")
        xml.writeText("""<?xml version="1.0" encoding="UTF-8"?><OfflinePaperlessKyc referenceId="6789"><UidData>
            <Poi dob="01-01-1990" gender="F" name="Asha Rao"/><Poa careof="" dist="Bengaluru" house="12" landmark=""
            loc="Main Road" pc="560001" po="" state="Karnataka" street="" subdist=""/><Pht>iVBORw0KGgo=</Pht></UidData></OfflinePaperlessKyc>""")
        val parameters = ZipParameters().apply { isEncryptFiles = true; encryptionMethod = EncryptionMethod.ZIP_STANDARD }
        ZipFile(viewModel.repository.zipFile, "1234".toCharArray()).addFile(xml, parameters)
        xml.delete()
    }

    @After
    fun tearDown() {
        System.clearProperty("club.backend")
        backend.stop()
    }

    @Test
    fun shareCodeOpensZipIntoAadhaarData() {
        AadhaarDownloadTask(viewModel, "1234", "123456").unpack(viewModel.repository.zipFile)

        val uidData = viewModel.downloadResult.aadhaarData.offlineKyc.uidData
        assertEquals("Asha Rao", uidData.poi.name)
        assertEquals("01-01-1990", uidData.poi.dob)
        // The address fields come from the Poa attributes house, loc, dist, state and pc, in that
        // order.
        assertEquals(listOf("12", "Main Road", "Bengaluru", "Karnataka", "560001"),
            uidData.poa.run { listOf(house, locality, district, state, pinCode) })
        assertEquals("iVBORw0KGgo=", uidData.photo)
        assertEquals("1234", viewModel.downloadResult.shareCode)
        // then the ZIP goes to the KYC backend, which takes it
        val end = System.currentTimeMillis() + 5000
        // The upload goes on after unpack returns. The status is polled every 20 ms, idling the
        // main looper each time, for up to 5 seconds while it stays FILE_DOWNLOADED.
        while (viewModel.statusLiveData.value == DownloadState.FILE_DOWNLOADED && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(DownloadState.COMPLETED, viewModel.statusLiveData.value)
    }

    @Test
    fun wrongShareCodeIsDownloadError() {
        // With share code 9999 the ZIP cannot be decrypted, which ends in DOWNLOADING_ERROR and
        // leaves downloadResult null.
        AadhaarDownloadTask(viewModel, "9999", "123456").unpack(viewModel.repository.zipFile)

        assertEquals(DownloadState.DOWNLOADING_ERROR, viewModel.statusLiveData.value)
        assertNull(viewModel.downloadResult)
    }
}
