/*
 * Builds the dialog from the three values stored by newInstance; OK closes through dismiss and
 * Cancel through the dialog's cancel, so the listener hears onOK or onCancel but never both.
 */
package com.calderio.colorful.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.calderio.colorful.R;

/**
 * Three 0..255 bars for the red, green and blue of the current colour; OK hands them to the
 * listener, Cancel drops them.
 */
public class RGBAdjustDialogFragment extends DialogFragment {
    /**
     * Held only as a field, not in the arguments, so it must be set again if the fragment is
     * recreated.
     */
    private OnExitListener listener;

    public static RGBAdjustDialogFragment newInstance(int r, int g, int b) {
        // The values go into the arguments so they survive the fragment being recreated, where
        // onCreateView reads them back.
        Bundle args = new Bundle();
        args.putInt("r", r);
        args.putInt("g", g);
        args.putInt("b", b);
        RGBAdjustDialogFragment fragment = new RGBAdjustDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnExitListener(OnExitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_rgb_adjust, container, false);
        SeekBar red = layout.findViewById(R.id.id_sb_r);
        SeekBar green = layout.findViewById(R.id.id_sb_g);
        SeekBar blue = layout.findViewById(R.id.id_sb_b);
        // Example: newInstance(255, 128, 0) sets the bars to 255, 128 and 0; the SeekBar clamps
        // anything outside its range.
        red.setProgress(requireArguments().getInt("r"));
        green.setProgress(requireArguments().getInt("g"));
        blue.setProgress(requireArguments().getInt("b"));
        layout.findViewById(R.id.id_btn_ok).setOnClickListener(view -> {
            if (listener != null) {
                listener.onOK(red.getProgress(), green.getProgress(), blue.getProgress());
            }
            // dismiss does not pass through onCancel, so OK never also reports a cancel.
            dismiss();
        });
        layout.findViewById(R.id.id_btn_cancel).setOnClickListener(view -> requireDialog().cancel());
        return layout;
    }

    /** Cancel, a back press or a tap outside all cancel the dialog and drop the values. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface OnExitListener {
        void onOK(int r, int g, int b);

        void onCancel();
    }
}
