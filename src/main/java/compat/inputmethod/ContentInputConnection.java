/*
 * Wraps an input connection so that content committed by an input method is turned into clip data
 * and offered to the target view through i0_2.h. When that call returns anything other than null,
 * the commit falls back to the wrapped connection. If the commit flags ask for it, permission on
 * the content is requested first, and the content info is then added to a copied extras bundle.
 */
package compat.inputmethod;

import android.content.ClipData;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import home.ui.HomeObjectConsumer;

import y3.i0_2;

public final class ContentInputConnection extends InputConnectionWrapper {
    /**
     * Declared as InputViewRef, but the constructor stores a HomeObjectConsumer, and commitContent
     * casts it back to that type to reach its target view.
     */
    public final InputViewRef viewRef;

    public ContentInputConnection(InputConnection inputConnection, HomeObjectConsumer inputViewRef) {
        // false makes the wrapper immutable, so its target connection stays fixed.
        super(inputConnection, false);
        this.viewRef = inputViewRef;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        InputContentInfoCompat wrap;
        wrap = inputContentInfo == null ? null : new InputContentInfoCompat(new InputContentInfoCompat.Api25Impl(inputContentInfo));
        View view = (View) ((HomeObjectConsumer) this.viewRef).target;

        Bundle extras = bundle;
        // Flag bit 1: permission on the content has to be requested before it is passed on
        if ((i & 1) != 0) {
            boolean permissionFailed = false;

            try {
                ((InputContentInfoCompat.Api25Impl) wrap.impl).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                permissionFailed = true;
            }

            if (permissionFailed) {
                // If the permission request fails, the original arguments go straight to the
                // wrapped connection and no clip data is built.
                return super.commitContent(inputContentInfo, i, bundle);
            }

            InputContentInfo grantedInfo = ((InputContentInfoCompat.Api25Impl) wrap.impl).info;
            if (bundle == null) {
                extras = new Bundle();
            } else {
                // The caller's bundle is copied rather than changed, and the content info is added
                // only to the copy.
                extras = new Bundle(bundle);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", grantedInfo);
        }

        ClipData clipData = new ClipData(((InputContentInfoCompat.Api25Impl) wrap.impl).info.getDescription(), new ClipData.Item(((InputContentInfoCompat.Api25Impl) wrap.impl).info.getContentUri()));

        y3.c_2.a_2 builder = new y3.c_2.a_2(clipData, 2);
        y3.c_2.c_3 builderImpl = builder.a;
        builderImpl.b(((InputContentInfoCompat.Api25Impl) wrap.impl).info.getLinkUri());
        builderImpl.setExtras(extras);

        // A null result from i0_2.h reports the commit as handled. Any other result sends the
        // original, unmodified arguments to the wrapped connection.
        if (i0_2.h(view, builderImpl.a()) == null) {
            return true;
        }

        return super.commitContent(inputContentInfo, i, bundle);
    }
}
