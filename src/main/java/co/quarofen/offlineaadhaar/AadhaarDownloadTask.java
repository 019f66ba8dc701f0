/*
 * Downloads the offline Aadhaar ZIP and hands it on for upload. run makes blocking network calls,
 * so it belongs on a background thread. It first POSTs to the permission server with the view
 * model's auth key. If the reply grants the permission, it POSTs the share code and TOTP to the
 * offline KYC page with the WebView's cookies and saves the reply through the view model's
 * repository. The outcome travels in viewModel.requestId: "1" is a download error, "2" is a
 * missing permission, and anything else is the saved file's URI. A Runnable posted to mainHandler
 * reads that value and either sets an error state or calls unpack, which extracts, converts and
 * starts the upload.
 */
package co.quarofen.offlineaadhaar;

import android.net.Uri;
import android.webkit.CookieManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Objects;

import app.network.ApiUrls;
import fr.arnaudguyon.xmltojsonlib.XmlToJson;
import net.lingala.zip4j.ZipFile;

public final class AadhaarDownloadTask implements Runnable {

    public final String offlineKycUrl;
    public final AadhaarUploadViewModel viewModel;
    public final String totp;
    public final String shareCode;

    /**
     * shareCode is used twice: as the zipcode form field and as the password of the returned ZIP.
     */
    public AadhaarDownloadTask(AadhaarUploadViewModel viewModel, String shareCode, String totp) {
        this.viewModel = viewModel;
        this.offlineKycUrl = ApiUrls.local("https://resident.uidai.gov.in/offline-kyc");
        this.shareCode = shareCode;
        this.totp = totp;
    }

    @Override
    public void run() {
        try {
            // The permission request is a bodyless POST that carries only the authkey header, and
            // only an HTTP 200 reply is parsed.
            URL url = new URL(ApiUrls.local("https://permission.kyc-vendor.example/"));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestProperty("authkey", viewModel.authKey);
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine drops line endings, so a newline is added back after each line
                    // before Gson parses the whole text.
                    stringBuilder.append(line).append("\n");
                }
                bufferedReader.close();
                Gson gson = new Gson();
                AuthResponse authResponse = gson.fromJson(stringBuilder.toString(), AuthResponse.class);

                // Permission needs both a JSON status of 200 and "aadhaar-offline-xml-sdk" in the
                // permission array. A missing array or another status leads to "2".
                if (authResponse.getStatus() == 200 && authResponse.getPermissions() != null && authResponse.getPermissions().contains("aadhaar-offline-xml-sdk")) {
                    URL url2 = new URL(offlineKycUrl);
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookies are taken from the WebView's CookieManager for the same URL, so this
                    // POST reuses whatever session the WebView holds for that page.
                    String cookies = cookieManager.getCookie(url2.toString());

                    HttpURLConnection xmlDownloadConnection = (HttpURLConnection) url2.openConnection();
                    xmlDownloadConnection.setRequestMethod("POST");
                    xmlDownloadConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // With shareCode 1234 and totp 567890 the body is
                    // "task=valOtp&boxchecked=0&zipcode=1234&totp=567890&task=valOtp&boxchecked=0".
                    String bodyString = String.format("%s%s&totp=%s&%s%s", "task=valOtp&boxchecked=0&zipcode=", shareCode, totp, "task=valOtp&boxchecked=", "0");
                    // Headers must be set before getOutputStream below, because HttpURLConnection
                    // rejects request properties once it has connected.
                    xmlDownloadConnection.setRequestProperty("Cookie", cookies);
                    DataOutputStream os = new DataOutputStream(xmlDownloadConnection.getOutputStream());
                    os.writeBytes(bodyString);

                    xmlDownloadConnection.connect();
                    if (xmlDownloadConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        viewModel.requestId = "1";
                    } else {
                        // On success requestId holds the saved file's URI string. "1" and "2" act
                        // as markers that a file URI never equals. A failed save is a download
                        // error, "1".
                        viewModel.requestId = Objects.toString(viewModel.repository.saveStream(xmlDownloadConnection.getInputStream()), "1");
                    }
                } else {
                    viewModel.requestId = "2";
                }
            } else {
                // A failed permission request counts as a download error "1", not as the
                // missing-permission marker "2".
                viewModel.requestId = "1";
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException in either request or while saving ends as "1".
            viewModel.requestId = "1";
        }

        // Results go back through mainHandler because LiveData.setValue must be called on the main
        // thread.
        viewModel.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!viewModel.requestId.equals("1")) {
                    if (viewModel.requestId.equals("2")) {
                        viewModel.statusLiveData.setValue(DownloadState.AUTH_ERROR);
                    } else {
                        // requestId holds a "file:" URI from Uri.fromFile, so URI.create plus
                        // File(URI) gives back the saved ZIP.
                        unpack(new File(URI.create(viewModel.requestId)));
                    }
                } else {
                    viewModel.statusLiveData.setValue(DownloadState.DOWNLOADING_ERROR);
                }
            }
        });
    }

    /**
     * Unzips the downloaded ZIP with the share code, turns its offline XML into the result and
     * starts the upload. Runs on the main thread.
     */
    void unpack(File zipFile) {
        ZipFile zip = new ZipFile(zipFile, shareCode.toCharArray());
        try {
            // The ZIP is extracted into its own directory, so the listing below also sees the ZIP
            // itself and any files left there earlier.
            zip.extractAll(zipFile.getParent());
            // Cleared first so that a result from an earlier run cannot hide a ZIP with no offline
            // XML.
            viewModel.downloadResult = null;
            // A null listing becomes a NullPointerException, which the catch below turns into
            // DOWNLOADING_ERROR.
            for (File file : Objects.requireNonNull(new File(zipFile.getParent()).listFiles())) {
                // The first file whose name contains "offline" is taken. listFiles has no fixed
                // order, so with several matches the choice is not fixed.
                if (file.getName().contains("offline")) {
                    XmlToJson.Builder xmlToJsonBuilder = new XmlToJson.Builder(new FileInputStream(file), null);
                    XmlToJson xmlDoc = xmlToJsonBuilder.build();
                    File renamedXmlFile = new File(zipFile.getParent() + "/aadhaarxml.xml");
                    // If the rename fails, the result points at the file under its extracted name.
                    File xmlFile = file.renameTo(renamedXmlFile) ? renamedXmlFile : file;
                    // xmlDoc.toString() is the JSON text, which is kept as is and also parsed
                    // again by Gson into DownloadedAadhaarData.
                    viewModel.downloadResult = new AadhaarDownloadResult(xmlDoc.toString(), new Gson().fromJson(xmlDoc.toString(), DownloadedAadhaarData.class), shareCode, Uri.fromFile(xmlFile), Uri.fromFile(zipFile));
                    break;
                }
            }
            // A ZIP without an offline XML ends in the download error. Otherwise the upload starts
            // right after.
            if (viewModel.downloadResult == null) {
                throw new FileNotFoundException("No offline XML in " + zipFile);
            }
            viewModel.statusLiveData.setValue(DownloadState.FILE_DOWNLOADED);
            viewModel.zipFile = zipFile;
            viewModel.shareCode = shareCode;
            viewModel.uploadDocuments();
        } catch (Exception e) {
            e.printStackTrace();
            viewModel.statusLiveData.setValue(DownloadState.DOWNLOADING_ERROR);
        }
    }
}
