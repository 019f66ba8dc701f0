package co.quarofen.offlineaadhaar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of the flow: turns the upload reply into COMPLETED or FILE_UPLOADING_ERROR.
 */
public final class SendXmlCallback implements Callback<SendXmlResponse> {
    public final AadhaarUploadViewModel viewModel;

    public SendXmlCallback(final AadhaarUploadViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onResponse(Call<SendXmlResponse> call, Response<SendXmlResponse> response) {
        // The network call was a success and we got a response
        if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("200")) {
            // Success needs an HTTP 2xx, a body, and a body status equal to the string "200".
            viewModel.statusLiveData.setValue(DownloadState.COMPLETED);
        } else {
            // the response from the servers is kind of error .
            viewModel.statusLiveData.setValue(DownloadState.FILE_UPLOADING_ERROR);
        }
    }

    @Override
    public void onFailure(Call<SendXmlResponse> call, Throwable t) {
        // Network and conversion failures land here and are reported the same way as a bad reply.
        t.printStackTrace();
        viewModel.statusLiveData.setValue(DownloadState.FILE_UPLOADING_ERROR);
    }
}
