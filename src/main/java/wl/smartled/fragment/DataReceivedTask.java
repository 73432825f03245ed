package wl.smartled.fragment;

import java.util.Locale;

import wl.smartled.settings.AlarmSettings;

/**
 * Takes a lamp's timer report (a 0x82 frame: which alarm, hour, minute, week, enabled) into the
 * alarm settings and marks it for the next refresh pass; other frames are ignored. The lamps share
 * one pair of alarms, so the sender's address is not kept.
 */
class DataReceivedTask implements Runnable {
    private final TimingFragment fragment;
    private final byte[] data;

    DataReceivedTask(TimingFragment fragment, String address, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        // Only bytes 2 to 7 are read, yet any frame shorter than 9 bytes is dropped.
        if (data == null || data.length < 9 || data[2] != (byte) 0x82) {
            return;
        }
        // 0 selects the on alarm; any other value updates the off alarm.
        int which = data[3];
        int hour = data[4];
        int minute = data[5];
        // The week is masked to stay within 0 to 255, while hour and minute are read as signed
        // bytes.
        int week = data[6] & 0xFF;
        boolean enabled = data[7] != 0;
        AlarmSettings settings = AlarmSettings.getInstance();
        if (which == 0) {
            settings.setOnHour(hour);
            settings.setOnMinute(minute);
            settings.setOnWeek(week);
            settings.setOnEnabled(enabled);
        } else {
            settings.setOffHour(hour);
            settings.setOffMinute(minute);
            settings.setOffWeek(week);
            settings.setOffEnabled(enabled);
        }
        fragment.pendingValue = which;
        fragment.pendingText = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        // Set after the value and text it announces. The refresh pass clears it.
        fragment.hasPendingUpdate = true;
    }
}
