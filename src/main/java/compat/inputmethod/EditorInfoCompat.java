/*
 * Stores the text around the cursor and the selection offsets in an EditorInfo's extras, handing
 * off to v_2.g on API 30 and later. On older versions, password fields store no text, text of up
 * to 2048 chars is stored whole, and longer text is cut to a 2048-char window around the
 * selection.
 */
package compat.inputmethod;

import a0.v_2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public final class EditorInfoCompat {
    public static void setSurroundingText(EditorInfo editorInfo, CharSequence surroundingText) {
        if (Build.VERSION.SDK_INT >= 30) {
            v_2.g(editorInfo, surroundingText);
            return;
        }
        // getClass throws NullPointerException, so null text fails here on older API levels.
        surroundingText.getClass();
        if (Build.VERSION.SDK_INT >= 30) {
            v_2.g(editorInfo, surroundingText);
            return;
        }

        // Orders the offsets so that start is not greater than end even for a backwards selection:
        // initial start 10 and end 4 give 4 and 10.
        int selectionStart = editorInfo.initialSelStart;
        if (selectionStart > editorInfo.initialSelEnd) {
            selectionStart = editorInfo.initialSelEnd;
        }
        int selectionEnd = editorInfo.initialSelEnd;
        if (editorInfo.initialSelStart > selectionEnd) {
            selectionEnd = editorInfo.initialSelStart;
        }
        int length = surroundingText.length();
        // A negative start or an end past the text stores null text with both offsets set to 0.
        if (selectionStart < 0 || selectionEnd > length) {
            putSurroundingText(editorInfo, null, 0, 0);
            return;
        }
        // Password input variations never expose their text
        int variation = editorInfo.inputType & 4095;
        boolean isPassword = true;
        if (variation != 129) {
            if (variation != 225) {
                if (variation != 18) {
                    isPassword = false;
                }
            }
        }
        if (isPassword) {
            putSurroundingText(editorInfo, null, 0, 0);
            return;
        }
        if (length <= 2048) {
            putSurroundingText(editorInfo, surroundingText, selectionStart, selectionEnd);
            return;
        }
        // Keep at most 2048 chars around the selection; a selection over 1024 chars is dropped
        int selectionLength = selectionEnd - selectionStart;
        int keptSelectionLength = selectionLength;
        if (keptSelectionLength > 1024) {
            keptSelectionLength = 0;
        }
        // Example with 5000 chars and selection 3000 to 3010: available is 2038 and 80% of it is
        // 1630. textAfter = min(1990, 2038 - 1630) = 408, and textBefore = min(3000, 1630) = 1630.
        // subStart is 1370, which keeps 2048 chars with the selection at 1630 to 1640.
        int available = 2048 - keptSelectionLength;
        int textAfter = Math.min(surroundingText.length() - selectionEnd, available - Math.min(selectionStart, (int) (available * 0.8d)));
        int textBefore = Math.min(selectionStart, available - textAfter);
        int subStart = selectionStart - textBefore;
        // Drops a lone surrogate half at either edge of the window so that no pair is split.
        if (Character.isLowSurrogate(surroundingText.charAt(subStart))) {
            subStart++;
            textBefore--;
        }
        if (Character.isHighSurrogate(surroundingText.charAt((selectionEnd + textAfter) - 1))) {
            textAfter--;
        }
        // When the selection was dropped, the text before it and the text after it are joined.
        // Head and tail then both equal textBefore.
        CharSequence subText = keptSelectionLength != selectionLength ? TextUtils.concat(surroundingText.subSequence(subStart, textBefore + subStart), surroundingText.subSequence(selectionEnd, textAfter + selectionEnd)) : surroundingText.subSequence(subStart, (textBefore + keptSelectionLength + textAfter) + subStart);
        int subSelectionStart = textBefore;
        putSurroundingText(editorInfo, subText, subSelectionStart, keptSelectionLength + subSelectionStart);
    }

    // Creates the extras bundle if it is missing and stores the text as a SpannableStringBuilder
    // copy, or null, together with the two selection offsets.
    public static void putSurroundingText(EditorInfo editorInfo, CharSequence surroundingText, int selectionHead, int selectionTail) {
        if (editorInfo.extras == null) {
            editorInfo.extras = new Bundle();
        }
        SpannableStringBuilder spannableStringBuilder = surroundingText != null ? new SpannableStringBuilder(surroundingText) : null;
        editorInfo.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        editorInfo.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionTail);
    }
}
