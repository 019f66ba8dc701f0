/*
 * Static wrappers that build an EdgeEffect from XML attributes and store a translation value on a
 * view translation request builder.
 */
package androidx.compose.foundation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.translation.TranslationRequestValue;
import android.view.translation.ViewTranslationRequest;
import android.widget.EdgeEffect;

public final class j_2 {
    public static EdgeEffect d(Context context, AttributeSet attributeSet) {
        return new EdgeEffect(context, attributeSet);
    }

    public static void e(ViewTranslationRequest.Builder translationRequestBuilder, TranslationRequestValue value) {
        // The value is always written under the "android:text" key.
        translationRequestBuilder.setValue("android:text", value);
    }

}
