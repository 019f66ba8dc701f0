/*
 * Holds an implementation object for committed input content. The nested Api25Impl casts its
 * argument to InputContentInfo and forwards permission requests to it.
 */
package compat.inputmethod;

import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    public final InputContentInfoImpl impl;

    public static final class Api25Impl implements InputContentInfoImpl {
        public final InputContentInfo info;

        /**
         * The argument is cast without a check, so any object that is not an InputContentInfo
         * throws ClassCastException.
         */
        public Api25Impl(Object inputContentInfo) {
            info = (InputContentInfo) inputContentInfo;
        }

        public final void requestPermission() {
            info.requestPermission();
        }
    }

    public interface InputContentInfoImpl {
    }

    public InputContentInfoCompat(InputContentInfoImpl impl) {
        this.impl = impl;
    }
}
