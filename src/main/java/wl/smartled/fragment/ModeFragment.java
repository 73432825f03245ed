/*
 * Drives the mode screen, where a picker selection and two seek bars send commands over Bluetooth
 * to the addresses currently selected as connected. The fragment is the listener for the picker
 * and for both seek bars, and it tells the bars apart by view id. While a bar is dragged only its
 * label changes. The speed or brightness value is sent once, when the touch ends, so a drag does
 * not send a command for every step.
 */
package wl.smartled.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.utils.BluetoothUtil;

import wl.smartled.beans.ModeItem;
import wl.smartled.views.OnModeSelectedListener;
import wl.smartled.views.PickerScrollView;
import com.calderio.colorful.R;

public class ModeFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, OnModeSelectedListener {
    private PickerScrollView modePicker;
    private SeekBar speedSeekBar, brightnessSeekBar;
    private TextView brightnessText, speedText;

    /**
     * Sends the selected mode to the connected devices.
     */
    @Override
    public void onModeSelected(ModeItem item) {
        if (item != null) {
            // The picker value is the mode's index as text, so parseInt turns it back into the
            // mode number. A null item sends nothing.
            BluetoothUtil.getInstance().sendMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), Integer.parseInt(item.getValue()), true);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout modeLayout = (LinearLayout) inflater.inflate(R.layout.fragment_mode, container, false);
        modePicker = (PickerScrollView) modeLayout.findViewById(R.id.id_pickerScrollView);
        modePicker.setOnModeSelectedListener(this);
        modePicker.recenter();
        speedSeekBar = (SeekBar) modeLayout.findViewById(R.id.id_sb_mode_change_speed);
        brightnessSeekBar = (SeekBar) modeLayout.findViewById(R.id.id_sb_brightness_change);
        brightnessText = (TextView) modeLayout.findViewById(R.id.id_tv_brightness);
        speedText = (TextView) modeLayout.findViewById(R.id.id_tv_speed);
        // The labels start from the bars' current progress before the listeners are attached, so
        // they read correctly before any change.
        brightnessText.setText(getString(R.string.string_mode_bright, brightnessSeekBar.getProgress()));
        speedText.setText(getString(R.string.string_mode_speed, speedSeekBar.getProgress()));
        speedSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        return modeLayout;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Called on every progress step, including steps not made by the user. It only updates the
        // label text and sends nothing.
        if (seekBar.getId() == R.id.id_sb_mode_change_speed) {
            speedText.setText(getString(R.string.string_mode_speed, i));
        } else if (seekBar.getId() == R.id.id_sb_brightness_change) {
            brightnessText.setText(getString(R.string.string_mode_bright, i));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The raw bar value is passed on unchanged with the selected address list: for example,
        // releasing the speed bar at 40 passes 40.
        int progress = seekBar.getProgress();
        if (seekBar.getId() == R.id.id_sb_mode_change_speed) {
            BluetoothUtil.getInstance().sendModeChangeSpeed(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), progress, true);
        } else if (seekBar.getId() == R.id.id_sb_brightness_change) {
            BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), progress, true);

        }
    }
}
