package wl.smartled.fragment;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import wl.smartled.settings.AlarmSettings;

/**
 * Stores the time chosen for the alarm that turns the lamps on and queues its send.
 */
class AlarmOnTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final TimingFragment fragment;

    AlarmOnTimeSetListener(TimingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        AlarmSettings.getInstance().setOnHour(hourOfDay);
        AlarmSettings.getInstance().setOnMinute(minute);
        fragment.refreshTimeTexts();
        // Message 101 makes TimingHandler send the on alarm it reads from AlarmSettings, so the
        // time must be stored before the message is queued.
        fragment.handler.sendEmptyMessage(101);
    }
}
