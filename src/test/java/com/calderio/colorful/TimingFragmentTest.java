/*
 * Tests the alarm screen with frames of the form 7E 01 82, followed by which alarm (00 on, 01
 * off), hour, minute, weekday bits and enabled flag. The shared AlarmSettings singleton is reset
 * before each test so results do not depend on test order. The tests set a time through the picker
 * dialog, toggle days and switches, rebuild the fragment's view, and feed lamp reports in while
 * the screen is shown and while it is hidden.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import wl.smartled.fragment.TimingFragment;
import wl.smartled.settings.AlarmSettings;

@RunWith(RobolectricTestRunner.class)
public class TimingFragmentTest extends LampScreenTest {
    private View screen;

    @Before
    public void clearAlarms() {
        AlarmSettings alarms = AlarmSettings.getInstance();
        alarms.setOnHour(0);
        alarms.setOnMinute(0);
        alarms.setOnWeek(0);
        alarms.setOnEnabled(false);
        alarms.setOffHour(0);
        alarms.setOffMinute(0);
        alarms.setOffWeek(0);
        alarms.setOffEnabled(false);
    }

    /**
     * Idles the main looper so work posted by the click has run before the assertions.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Child i of a week view toggles day bit 1 << i; child 2, for example, gives 04.
     */
    private void tapDay(int weekView, int day) {
        ((ViewGroup) screen.findViewById(weekView)).getChildAt(day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void timeDaysAndSwitchesAreSentForTheirAlarm() {
        open("ELK-BLEDOM", R.id.id_tab_timing);
        screen = screen();
        click(R.id.id_ll_time_alarm_on);
        // The dialog opened by the click on the on-alarm time row.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07:05", text(R.id.id_tv_timing_alarm_on_time));
        assertEquals("7E 01 82 00 07 05 00 00 EF", lamp.last());

        tapDay(R.id.id_ws_alarm_off, 2);
        // Only the off alarm changes: time 00:00, week 04, still disabled.
        assertEquals("7E 01 82 01 00 00 04 00 EF", lamp.last());
        click(R.id.id_sb_alarm_on);
        // The switch flips only the last byte, and the 07:05 time is sent again.
        assertEquals("7E 01 82 00 07 05 00 01 EF", lamp.last());
        click(R.id.id_sb_alarm_off);
        assertEquals("7E 01 82 01 00 00 04 01 EF", lamp.last());
    }

    @Test
    public void aViewBuiltAgainForTheScreenStillSends() {
        open("ELK-BLEDOM", R.id.id_tab_timing);
        FragmentManager fragments = main.get().getSupportFragmentManager();
        Fragment timing = null;
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof TimingFragment) {
                timing = fragment;
            }
        }
        // Detaching and re-attaching destroys and rebuilds the fragment's view, so the click below
        // reaches newly inflated widgets.
        fragments.beginTransaction().detach(timing).commitNow();
        fragments.beginTransaction().attach(timing).commitNow();
        screen = timing.requireView();
        click(R.id.id_sb_alarm_on);
        // Time 00:00 and no days, because the settings were reset in clearAlarms.
        assertEquals("7E 01 82 00 00 00 00 01 EF", lamp.last());
    }

    @Test
    public void lampReportShowsWithinOneRefreshPassButNotWhileHidden() {
        open("ELK-BLEDOM", R.id.id_tab_timing);
        screen = screen();
        // Reports the off alarm at 22:30, days 0x15, enabled.
        lamp.report(new byte[]{0x7E, 0, (byte) 0x82, 1, 22, 30, 0x15, 1, (byte) 0xEF});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("22:30", text(R.id.id_tv_timing_alarm_off_time));
        // Day 1 adds bit 0x02: 0x15 | 0x02 = 0x17. 22:30 is sent as 16 1E.
        tapDay(R.id.id_ws_alarm_off, 1);
        assertEquals("7E 01 82 01 16 1E 17 01 EF", lamp.last());
        click(R.id.id_sb_alarm_off);
        assertEquals("7E 01 82 01 16 1E 17 00 EF", lamp.last());

        // Hides the timing screen before the on-alarm report for 06:45, all days.
        main.get().findViewById(R.id.id_tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lamp.report(new byte[]{0x7E, 0, (byte) 0x82, 0, 6, 45, 0x7F, 1, (byte) 0xEF});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        main.get().findViewById(R.id.id_tab_timing).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The report that arrived while hidden never reached the label or the stored settings.
        assertEquals("00:00", text(R.id.id_tv_timing_alarm_on_time));
        assertEquals(0, AlarmSettings.getInstance().getOnWeek());
    }
}
