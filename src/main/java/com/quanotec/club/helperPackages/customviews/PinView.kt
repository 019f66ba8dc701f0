/*
 * Builds a horizontal row of numeric EditText fields for entering a PIN, one digit per field. Each
 * field gets a PinTextWatcher and a PinClickListener that receive this view and the field's index,
 * plus a PinEditorListener for the keyboard action, so per-field behavior lives in those helpers.
 * The text property joins the fields into one string and spreads a digit string back across them.
 */
package com.quanotec.club.helperPackages.customviews

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.core.ui.helpers.pinview.PinClickListener
import app.core.ui.helpers.pinview.PinEditorListener
import app.core.ui.helpers.pinview.PinListener
import app.core.ui.helpers.pinview.PinTextWatcher
import com.quanotec.club.R
import com.quanotec.club.helperPackages.base.ClubApplication

/**
 * PinView class - used to create digit inputs for a PIN
 */
class PinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {
    /**
     * It is read only once, in init, to create the fields, so changing it later neither adds nor
     * removes fields.
     */
    var pinLength = 4

    val pinFields = mutableListOf<EditText>()

    fun setOnPinFilledListener(onPinFilledListener: (Boolean) -> Unit) {
        this.onPinFilledListener = onPinFilledListener
    }

    /**
     * Can be set directly from Java or through setOnPinFilledListener.
     */
    @JvmField
    var onPinFilledListener: ((Boolean) -> Unit)? = null

    var text: String?
        get() {
            // Joins the fields in order, e.g. fields 1, 2, empty, 4 give "124", so an empty field
            // shifts later digits left.
            var str = ""

            pinFields.forEach {
                str += it.text.toString()
            }

            return str
        }
        set(value) {
            // A null or empty value clears every field and focuses the first one.
            if (value.isNullOrEmpty()) {
                pinFields.forEach {
                    it.setText(null)
                }

                pinFields[0].requestFocus()
            }
            else if (TextUtils.isDigitsOnly(value)) {
                // A digit-only value fills fields from the first. Extra characters are ignored and
                // fields beyond the value's length keep their text. Any other value changes
                // nothing.
                for (i in pinFields.indices) {
                    if (i < value.length) {
                        pinFields[i].setText(value[i].toString())
                    } else break
                }
            }
        }

    init {
        orientation = HORIZONTAL

        for (i in 0 until pinLength) {
            val editText = EditText(context)

            // Sizes in dp converted to pixels
            val params = LinearLayout.LayoutParams(
                (ClubApplication.context.resources.displayMetrics.densityDpi * 34f / 160).toInt(),
                (ClubApplication.context.resources.displayMetrics.densityDpi * 44f / 160).toInt()
            )

            // Every field after the first gets a 12 dp start margin. Example: at 480 dpi the 34 ×
            // 44 dp field becomes 102 × 132 px and the margin becomes 36 px, truncated to whole
            // pixels.
            if (i != 0) params.marginStart = (ClubApplication.context.resources.displayMetrics.densityDpi * 12f / 160).toInt()

            editText.apply {
                gravity = Gravity.CENTER_VERTICAL
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                inputType = InputType.TYPE_CLASS_NUMBER
                imeOptions = EditorInfo.IME_ACTION_DONE
                maxLines = 1
                background = ContextCompat.getDrawable(context, R.drawable.pin_background)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(ContextCompat.getColor(ClubApplication.context, R.color.colorTxtBlack))
                typeface = ResourcesCompat.getFont(ClubApplication.context, R.font.poppin_semibold)
                layoutParams = params

                // The last field accepts one character and the others accept up to two.
                filters = arrayOf(if (i == pinLength - 1) InputFilter.LengthFilter(1) else InputFilter.LengthFilter(2))
                isLongClickable = false

                addTextChangedListener(PinTextWatcher(this, this@PinView, i))

                setOnClickListener(PinClickListener(this, this@PinView, i))

                isLongClickable = false
            }

            addView(editText)

            pinFields.add(editText)
        }

        // Focus starts on the first field once all fields exist.
        pinFields[0].requestFocus()

        pinFields.forEach {
            it.setOnEditorActionListener(PinEditorListener(this))
        }
    }

    /**
     * It must be set through setListener before it is read, or the read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: PinListener

    fun setListener(listener: PinListener) {
        this.listener = listener
    }

    companion object {
        @JvmStatic
        fun selectEnd(pinView: PinView, editText: EditText) {
            run {
                // Focuses the given field and puts the cursor after its text; an empty field keeps
                // its default cursor position.
                editText.requestFocus()

                val currentLen = editText.text.toString().length

                if (currentLen > 0) {
                    editText.setSelection(currentLen)
                }
            }
        }
    }
}
