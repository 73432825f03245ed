/*
 * Edits two timed alarms, one "on" and one "off", each with a time, a weekday set and an enable
 * switch, all kept in the AlarmSettings singleton. Week views and switches write the setting and
 * then send message 101 for the on alarm or 102 for the off alarm. The time rows open a 24-hour
 * picker that starts at the stored hour and minute. Bluetooth data is passed to the handler as a
 * task. Binding or unhiding the view registers this fragment as the data listener and sends
 * message 100; hiding dismisses the pickers, drops queued messages and unregisters it.
 */
package wl.smartled.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.views.SwitchButton;

import wl.smartled.listener.DeviceDataListener;
import wl.smartled.settings.AlarmSettings;
import wl.smartled.views.WeekSelectListener;
import wl.smartled.views.WeekSelectView;
import com.calderio.colorful.R;

public class TimingFragment extends Fragment implements View.OnClickListener, DeviceDataListener, WeekSelectListener, SwitchButton.OnSwitchListener {

    WeekSelectView alarmOnWeekView;
    WeekSelectView alarmOffWeekView;
    private LinearLayout alarmOnTimeLayout;
    TextView alarmOnTimeText;
    private LinearLayout alarmOffTimeLayout;
    TextView alarmOffTimeText;
    private TimePickerDialog alarmOnPicker;
    private TimePickerDialog alarmOffPicker;
    SwitchButton alarmOnSwitch;
    SwitchButton alarmOffSwitch;

    /**
     * Starts at 0 and is set to 200 just before each message 100 is sent, in both onViewCreated
     * and the unhide path.
     */
    int refreshInterval = 0;
    /**
     * Listener callbacks and Bluetooth data in this class all go through this one handler, which
     * is built with this fragment.
     */
    Handler handler = new TimingHandler(this);

    private boolean viewInitialized;

    String pendingText;
    int pendingValue;
    /**
     * Reset to false each time onViewCreated binds a new view.
     */
    boolean hasPendingUpdate;

    /**
     * Formats each time as two-digit hour and minute, so hour 7 and minute 5 show as "07:05"; it
     * needs the text views that onViewCreated binds.
     */
    final void refreshTimeTexts() {
        alarmOnTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", AlarmSettings.getInstance().getOnHour(), AlarmSettings.getInstance().getOnMinute()));
        alarmOffTimeText.setText(String.format(Locale.getDefault(), "%02d:%02d", AlarmSettings.getInstance().getOffHour(), AlarmSettings.getInstance().getOffMinute()));
    }

    @Override
    public final void onWeekChanged(View sender, int week) {
        // The sender is compared by identity to find which alarm the week view belongs to; a
        // sender matching neither view changes nothing and sends no message.
        if (alarmOnWeekView == sender) {
            AlarmSettings.getInstance().setOnWeek(week);
            handler.sendEmptyMessage(101);
        } else if (alarmOffWeekView == sender) {
            AlarmSettings.getInstance().setOffWeek(week);
            handler.sendEmptyMessage(102);
        }
    }

    @Override
    public final void onSwitchChange(View sender, boolean on) {
        // Same routing as onWeekChanged: the on switch pairs with message 101 and the off switch
        // with 102.
        if (sender == alarmOnSwitch) {
            AlarmSettings.getInstance().setOnEnabled(on);
            handler.sendEmptyMessage(101);
        } else if (sender == alarmOffSwitch) {
            AlarmSettings.getInstance().setOffEnabled(on);
            handler.sendEmptyMessage(102);
        }
    }

    @Override
    public final void onDataReceived(String receiver, byte[] data) {
        // Receiver and data are wrapped in a task and queued on the handler rather than handled in
        // this callback.
        handler.post(new DataReceivedTask(this, receiver, data));
    }

    @Override
    public void onClick(View v) {
        if (v == alarmOnTimeLayout) {
            // A picker that is still showing is dismissed before the field is replaced, so the old
            // dialog is not left open with no reference to it.
            if (alarmOnPicker != null && alarmOnPicker.isShowing()) {
                alarmOnPicker.dismiss();
            }
            // The final true selects 24-hour mode; the chosen time goes to AlarmOnTimeSetListener,
            // which is given this fragment.
            alarmOnPicker = new TimePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT,
                    new AlarmOnTimeSetListener(this), AlarmSettings.getInstance()
                    .getOnHour(), AlarmSettings.getInstance()
                    .getOnMinute(), true);
            alarmOnPicker.show();
        } else if (v == alarmOffTimeLayout) {
            if (alarmOffPicker != null && alarmOffPicker.isShowing()) {
                alarmOffPicker.dismiss();
            }
            // Mirrors the on-time branch, starting at the stored off hour and minute.
            alarmOffPicker = new TimePickerDialog(getContext(),
                    AlertDialog.THEME_HOLO_LIGHT, new AlarmOffTimeSetListener(this),
                    AlarmSettings.getInstance().getOffHour(),
                    AlarmSettings
                            .getInstance().getOffMinute(), true);
            alarmOffPicker.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_timing, container, false);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding dismisses both pickers, removes queued messages 200 to 206 and 100 to 102, and
        // clears the data listener, so nothing queued for this fragment runs while it is hidden.
        if (hidden) {
            if (alarmOnPicker != null && alarmOnPicker.isShowing()) {
                alarmOnPicker.dismiss();
            }
            if (alarmOffPicker != null && alarmOffPicker.isShowing()) {
                alarmOffPicker.dismiss();
            }
            handler.removeMessages(200);
            handler.removeMessages(201);
            handler.removeMessages(202);
            handler.removeMessages(203);
            handler.removeMessages(204);
            handler.removeMessages(205);
            handler.removeMessages(206);
            handler.removeMessages(100);
            handler.removeMessages(101);
            handler.removeMessages(102);
            BluetoothUtil.getInstance().setDataListener(null);
        } else {
            // Texts are refreshed on unhide because the settings may have changed while hidden.
            refreshTimeTexts();
            BluetoothUtil.getInstance().setDataListener(this);
            this.refreshInterval = 200;
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard binds the views and listeners once for each view; onDestroyView clears it, so
        // a view created again for the same fragment instance is bound too.
        if (!viewInitialized) {
            alarmOnWeekView = (WeekSelectView) view
                    .findViewById(R.id.id_ws_alarm_on);
            alarmOnWeekView.setWeekSelectListener(this);
            alarmOffWeekView = (WeekSelectView) view
                    .findViewById(R.id.id_ws_alarm_off);
            alarmOffWeekView.setWeekSelectListener(this);
            alarmOnTimeLayout = (LinearLayout) view
                    .findViewById(R.id.id_ll_time_alarm_on);
            alarmOnTimeLayout.setOnClickListener(this);
            alarmOffTimeLayout = (LinearLayout) view
                    .findViewById(R.id.id_ll_time_alarm_off);
            alarmOffTimeLayout.setOnClickListener(this);
            alarmOnSwitch = (SwitchButton) view
                    .findViewById(R.id.id_sb_alarm_on);
            alarmOnSwitch.setOnSwitchListener(this);
            alarmOffSwitch = (SwitchButton) view
                    .findViewById(R.id.id_sb_alarm_off);
            alarmOffSwitch.setOnSwitchListener(this);
            alarmOnTimeText = (TextView) view
                    .findViewById(R.id.id_tv_timing_alarm_on_time);
            alarmOffTimeText = (TextView) view
                    .findViewById(R.id.id_tv_timing_alarm_off_time);
            refreshTimeTexts();
            viewInitialized = true;
            // Registration, the cleared pending flag and message 100 with interval 200 match the
            // unhide path in onHiddenChanged.
            BluetoothUtil.getInstance().setDataListener(this);
            hasPendingUpdate = false;
            this.refreshInterval = 200;
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The refresh pass stops with the view; onViewCreated starts it again for the next one.
        handler.removeMessages(100);
        viewInitialized = false;
    }

}
