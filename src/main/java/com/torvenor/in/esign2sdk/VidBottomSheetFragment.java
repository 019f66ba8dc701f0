/*
 * Bottom sheet that shows a message and one prefilled, initially locked field, Aadhaar number or
 * Virtual ID depending on the ID_TYPE argument. Tapping the edit control unlocks the field; the
 * proceed button checks its length and passes the value to the host activity's submitVid before
 * closing. A link clears the Virtual ID field, resets the host's dialogShowing flag, opens the
 * ID-generation page through openUrl and closes the sheet; dragging the sheet hidden also closes
 * it. The host must be a TorvenorEsignActivity, and MSG_TO_SET and ID_TYPE must be in the
 * arguments before the sheet is shown.
 */
package com.torvenor.in.esign2sdk;

import com.quanotec.club.R;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class VidBottomSheetFragment extends BottomSheetDialogFragment {
    public String message;
    public EditText virtualIdField;
    public EditText aadhaarIdField;
    public String idType;
    /**
     * Typed as the empty VidListener interface but cast to TorvenorEsignActivity in every handler;
     * it must be set before any button is pressed.
     */
    public VidListener host;

    public interface VidListener {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the library's own bottom-sheet theme rather than the host's default dialog style.
        return new BottomSheetDialog(getActivity(), R.style.TorvenorBottomSheetDialogTheme);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.torvenor_fragment_bottom_sheet, null);
        dialog.setContentView(contentView);
        message = getArguments().getString("MSG_TO_SET");
        TextView vidTitle = contentView.findViewById(R.id.vid_title);
        vidTitle.setText(message);
        idType = getArguments().getString("ID_TYPE");
        aadhaarIdField = contentView.findViewById(R.id.aadhaar_et);
        virtualIdField = contentView.findViewById(R.id.vid_et);
        // Only the exact string "aadhaarId" selects the Aadhaar field; any other ID_TYPE shows the
        // Virtual ID field, and a null ID_TYPE throws here.
        if (idType.equals("aadhaarId")) {
            virtualIdField.setVisibility(View.GONE);
            aadhaarIdField.setVisibility(View.VISIBLE);
            // Disabled at first so the prefilled value is kept unless the user taps edit.
            aadhaarIdField.setClickable(false);
            aadhaarIdField.setEnabled(false);
            if (getArguments().containsKey("VID")) {
                aadhaarIdField.setText(getArguments().getString("VID"));
            }
            Button btnProceed = contentView.findViewById(R.id.proceed_button);
            btnProceed.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only the character count is checked; "1234 5678 9012" has 14 characters and
                    // is rejected.
                    if(aadhaarIdField.getText().toString().length()!=12){
                        Toast.makeText(getActivity(),"Please enter your 12 digit Aadhaar ID",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String vid = aadhaarIdField.getText().toString();
                    ((TorvenorEsignActivity) host).submitVid(vid);
                    // The sheet closes only after a value of the right length has been handed to
                    // the activity.
                    dismiss();
                }
            });

            TextView vidEditButton = contentView.findViewById(R.id.vid_edit_button);
            vidEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlocks the field; nothing locks it again while the sheet stays open.
                    aadhaarIdField.setClickable(true);
                    aadhaarIdField.setEnabled(true);
                }
            });
        } else {
            aadhaarIdField.setVisibility(View.GONE);
            virtualIdField.setVisibility(View.VISIBLE);
            // Disabled at first so the prefilled Virtual ID is kept unless the user taps edit.
            virtualIdField.setClickable(false);
            virtualIdField.setEnabled(false);
            if (getArguments().containsKey("VID")) {
                virtualIdField.setText(getArguments().getString("VID"));
            }

            Button btnProceed = contentView.findViewById(R.id.proceed_button);

            btnProceed.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Exactly 16 characters are required; four groups of four separated by spaces
                    // come to 19 and are rejected.
                    if(virtualIdField.getText().toString().length()!=16){
                        Toast.makeText(getActivity(),"Please enter your 16 digit virtual ID",Toast.LENGTH_SHORT).show();

                        return;
                    }
                    String vid = virtualIdField.getText().toString();
                    ((TorvenorEsignActivity) host).submitVid(vid);
                    dismiss();
                }
            });

            TextView vidEditButton = contentView.findViewById(R.id.vid_edit_button);

            vidEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    virtualIdField.setClickable(true);
                    virtualIdField.setEnabled(true);
                }
            });
        }

        // The same link appears on both branches and always clears the Virtual ID field;
        // dialogShowing is reset before the page opens.
        TextView msg = contentView.findViewById(R.id.torvenor_generate_vid_msg);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualIdField.setText("");
                ((TorvenorEsignActivity) host).dialogShowing=false;
                ((TorvenorEsignActivity) host).openUrl("https://resident.uidai.gov.in/web/resident/vidgeneration");
                dismiss();
            }
        });

        // After setContentView the content's parent is the sheet container inside a
        // CoordinatorLayout, whose layout params carry the BottomSheetBehavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior != null && BottomSheetBehavior.class.isInstance(behavior)) {
            BottomSheetBehavior bs = (BottomSheetBehavior)behavior;
            bs.addBottomSheetCallback(sheetCallback);

            // The peek height is given in pixels, so the visible share of the sheet differs
            // between screen densities.
            bs.setPeekHeight(1000);
        }
    }

    /**
     * Treats a drag to STATE_HIDDEN like a cancel by clearing dialogShowing and dismissing; slide
     * offsets are ignored.
     */
    public final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                ((TorvenorEsignActivity)host).dialogShowing = false;
                dismiss();
            }

        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
        }
    };

}
