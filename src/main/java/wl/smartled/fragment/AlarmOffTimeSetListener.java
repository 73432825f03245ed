package wl.smartled.fragment;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import wl.smartled.settings.AlarmSettings;

/**
 * Stores the time chosen for the alarm that turns the lamps off and queues its send.
 */
class AlarmOffTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    private final TimingFragment fragment;

    AlarmOffTimeSetListener(TimingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        AlarmSettings.getInstance().setOffHour(hourOfDay);
        AlarmSettings.getInstance().setOffMinute(minute);
        fragment.refreshTimeTexts();
        // Message 102 makes TimingHandler send the off alarm it reads from AlarmSettings, so the
        // time must be stored before the message is queued.
        fragment.handler.sendEmptyMessage(102);
    }
}
