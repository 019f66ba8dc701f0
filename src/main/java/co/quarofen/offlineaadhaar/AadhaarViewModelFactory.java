package co.quarofen.offlineaadhaar;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds AadhaarUploadViewModel with the auth key, share code and TOTP, which the default factory
 * cannot pass.
 */
public final class AadhaarViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    public final String authKey;
    public final String shareCode;
    public final Application application;
    public final String totp;

    public AadhaarViewModelFactory(Application application, String authKey, String shareCode, String totp) {
        super(application);
        this.application = application;
        this.authKey = authKey;
        this.shareCode = shareCode;
        this.totp = totp;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(AadhaarUploadViewModel.class)) {
            //noinspection unchecked
            return (T) new AadhaarUploadViewModel(application, authKey, shareCode, totp);
        }
        // Any other ViewModel class is rejected with an exception.
        throw new IllegalStateException("");
    }
}
