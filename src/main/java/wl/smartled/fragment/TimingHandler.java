/*
 * Runs the timing screen's alarm sends and its refresh loop on the main thread. The time-set
 * listeners store a time in AlarmSettings and then post 101 or 102. The handler reads that alarm
 * back and sends it to the selected connected lamps. DataReceivedTask only fills the fragment's
 * pending fields, and message 100 copies them into the views, so the report task itself never
 * touches a view.
 */
package wl.smartled.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.utils.BluetoothUtil;

import wl.smartled.settings.AlarmSettings;

/**
 * The timing screen's work on the main thread: 101 and 102 send the on and the off alarm to the
 * connected lamps; 100 is the refresh pass that shows what a lamp reported, repeated every
 * refreshInterval ms.
 */
class TimingHandler extends Handler {
    private final TimingFragment fragment;

    /**
     * Bound to the main looper so handleMessage may touch the fragment's views, whatever thread
     * posts the message.
     */
    TimingHandler(TimingFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read when the message is handled, not when it is posted, so two quick edits both send
        // the latest stored values.
        AlarmSettings settings = AlarmSettings.getInstance();
        if (msg.what == 101) {
            // Alarm index 0 is the on alarm, the same index a 0x82 report carries in its fourth
            // byte.
            BluetoothUtil.getInstance().sendTiming(fragment.getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(), 0, settings.getOnHour(),
                    settings.getOnMinute(), settings.getOnWeek(), settings.isOnEnabled(), true);
        } else if (msg.what == 102) {
            BluetoothUtil.getInstance().sendTiming(fragment.getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(), 1, settings.getOffHour(),
                    settings.getOffMinute(), settings.getOffWeek(), settings.isOffEnabled(), true);
        } else if (msg.what == 100) {
            // Only the most recent report since the last pass is shown, because DataReceivedTask
            // overwrites pendingValue and pendingText, although every report's fields were already
            // stored in AlarmSettings.
            if (fragment.hasPendingUpdate) {
                boolean on = fragment.pendingValue == 0;
                (on ? fragment.alarmOnTimeText : fragment.alarmOffTimeText).setText(fragment.pendingText);
                (on ? fragment.alarmOnWeekView : fragment.alarmOffWeekView)
                        .setWeek(on ? settings.getOnWeek() : settings.getOffWeek());
                boolean enabled = on ? settings.isOnEnabled() : settings.isOffEnabled();
                if (enabled) {
                    (on ? fragment.alarmOnSwitch : fragment.alarmOffSwitch).openButton();
                } else {
                    (on ? fragment.alarmOnSwitch : fragment.alarmOffSwitch).closeButton();
                }
                // Cleared after the views are set, so later passes skip them until a new report
                // arrives.
                fragment.hasPendingUpdate = false;
            }
            // Reposted on every 100, pending or not, so the loop keeps running every
            // refreshInterval ms until its messages are removed.
            sendEmptyMessageDelayed(100, fragment.refreshInterval);
        }
    }
}
