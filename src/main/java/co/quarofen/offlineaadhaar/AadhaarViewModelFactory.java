/*
 * Hands ViewModelProvider a new AadhaarUploadViewModel on every create call, built from the
 * application and the three strings stored at construction.
 */
package co.quarofen.offlineaadhaar;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Builds AadhaarUploadViewModel with the auth key, template and customer id, which the default
 * factory cannot pass.
 */
public final class AadhaarViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    public final String authKey;
    public final String template;
    public final Application application;
    public final String customerId;

    public AadhaarViewModelFactory(Application application, String authKey, String template, String customerId) {
        super(application);
        this.application = application;
        this.authKey = authKey;
        this.template = template;
        this.customerId = customerId;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom passes when the requested class is AadhaarUploadViewModel or one of its
        // supertypes, so a request for ViewModel itself also gets this model.
        if (modelClass.isAssignableFrom(AadhaarUploadViewModel.class)) {
            //noinspection unchecked
            return (T) new AadhaarUploadViewModel(application, authKey, template, customerId);
        }
        // Any other class fails with an IllegalStateException whose message is empty.
        throw new IllegalStateException("");
    }
}
