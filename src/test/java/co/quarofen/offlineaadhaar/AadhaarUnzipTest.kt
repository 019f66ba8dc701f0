package co.quarofen.offlineaadhaar

import android.app.Application
import androidx.test.core.app.ApplicationProvider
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the packages need none of the app's start-up
class AadhaarUnzipTest {
    private lateinit var viewModel: AadhaarUploadViewModel

    @Before
    fun setUp() {
        // the upload that follows the unzip goes to this machine, where nothing answers
        System.setProperty("club.backend", "http://127.0.0.1:9/")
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
    }

    @Test
    fun shareCodeOpensZipIntoAadhaarData() {
        AadhaarDownloadTask(viewModel, "1234", "123456").unpack(viewModel.repository.zipFile)

        assertEquals(DownloadState.FILE_DOWNLOADED, viewModel.statusLiveData.value)
        val uidData = viewModel.uploadState.aadhaarData.offlineKyc.uidData
        assertEquals("Asha Rao", uidData.poi.name)
        assertEquals("01-01-1990", uidData.poi.dob)
        assertEquals(listOf("12", "Main Road", "Bengaluru", "Karnataka", "560001"),
            uidData.poa.run { listOf(house, locality, district, state, pinCode) })
        assertEquals("iVBORw0KGgo=", uidData.photo)
        assertEquals("1234", viewModel.uploadState.shareCode)
    }

    @Test
    fun wrongShareCodeIsDownloadError() {
        AadhaarDownloadTask(viewModel, "9999", "123456").unpack(viewModel.repository.zipFile)

        assertEquals(DownloadState.DOWNLOADING_ERROR, viewModel.statusLiveData.value)
        assertNull(viewModel.uploadState)
    }
}
