/*
 * Holds one offline Aadhaar session's state and sends its ZIP to the upload backend. The public
 * fields requestId, downloadResult, zipFile and shareCode are not set here. uploadDocuments needs
 * zipFile set first, or getName() throws. Replies run on the main thread through mainHandler, and
 * SendXmlCallback gets this view model so it can update statusLiveData.
 */
package co.quarofen.offlineaadhaar;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.network.ApiUrls;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * State of one offline Aadhaar download: the download runs on the executor, its result and the
 * upload of the ZIP to the KYC backend are reported through statusLiveData on the main thread.
 */
public final class AadhaarUploadViewModel extends AndroidViewModel {
    public final String authKey;
    public final String customerId;
    public final AadhaarZipWriter repository;
    /**
     * Posts to the main looper. uploadDocuments uses it as Retrofit's callback executor, so
     * SendXmlCallback runs on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One background thread, so tasks queued on it run one after another.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Starts at NOT_STARTED, so an observer sees a state before any work runs.
     */
    public final MutableLiveData<DownloadState> statusLiveData = new MutableLiveData<>(DownloadState.NOT_STARTED);
    public String requestId;
    public AadhaarDownloadResult downloadResult;
    public File zipFile;
    public String shareCode;

    public AadhaarUploadViewModel(Application application, String authKey, String template, String customerId) {
        super(application);
        this.authKey = authKey;
        this.customerId = customerId;
        this.repository = new AadhaarZipWriter(application);
    }

    /**
     * Uploads the downloaded ZIP with its share code. SendXmlCallback reports COMPLETED or
     * FILE_UPLOADING_ERROR.
     */
    public void uploadDocuments() {
        // The client and Retrofit instance are built on every call, and the interceptor carries
        // this view model's customerId.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CustomerIdInterceptor(customerId)).build();
        UploadApi api = new Retrofit.Builder()
                .baseUrl(ApiUrls.local("https://xml-backend.kyc-vendor.example/"))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UploadApi.class);
        // The ZIP goes as the form part "file", with its own file name and the application/zip
        // type; the share code goes as the plain-text part "shareCode".
        api.sendXml(MultipartBody.Part.createFormData("file", zipFile.getName(), RequestBody.create(zipFile, MediaType.parse("application/zip"))),
                RequestBody.create(shareCode, MediaType.parse("text/plain"))).enqueue(new SendXmlCallback(this));
    }

    /**
     * The KYC backend's upload call. CustomerIdInterceptor sends it to the upload URL.
     */
    interface UploadApi {
        @Multipart
        @POST("android")
        Call<SendXmlResponse> sendXml(@Part MultipartBody.Part file, @Part("shareCode") RequestBody shareCode);
    }
}
