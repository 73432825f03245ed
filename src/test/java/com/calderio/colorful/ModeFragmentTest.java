/*
 * Tests the mode screen against a TestLamp named "ELK-BLEDOM". One test drags the mode picker and
 * waits for the frame sent once the picker settles. The other presses the speed and brightness
 * bars and checks that the label changes on press while a frame goes out only on release. Frames
 * are compared as hex strings taken from the lamp's write log.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calderio.colorful.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModeFragmentTest extends LampScreenTest {
    /**
     * Builds a raw touch event with down time 0, the current event time and no meta state, and
     * dispatches it straight to the view without going through the window.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void openingCentresTheFirstModeAndADragSettlesOnItsNeighbour() throws Exception {
        MainActivity activity = open("ELK-BLEDOM", R.id.id_tab_mode);
        // Opening the screen sends the first mode, index 00, before any touch.
        assertEquals("7E 01 03 00 00 00 00 00 EF", lamp.last());

        View picker = activity.findViewById(R.id.id_pickerScrollView);
        // Estimated height of one picker row, taken from the view height. A drag of 1.3 rows is
        // more than one row but well under two, so the picker should settle exactly one row away.
        float row = picker.getHeight() / 11.2f / 2.2f * 2.8f;
        touch(picker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(picker, MotionEvent.ACTION_MOVE, 100, 100 + 1.3f * row);
        touch(picker, MotionEvent.ACTION_UP, 100, 100 + 1.3f * row);
        int sent = lamp.frames.size();
        // Polls for up to 250 × 20 ms (about 5 s) until a new frame appears, idling the main
        // looper each time so the settle animation and its send can run.
        for (int i = 0; i < 250 && lamp.frames.size() == sent; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] modes = activity.getResources().getStringArray(R.array.modes);
        // Dragging down from index 0 lands on the last mode. With 10 modes, for example, the
        // expected byte is 09.
        assertEquals(String.format("7E 01 03 %02X 00 00 00 00 EF", modes.length - 1), lamp.last());
    }

    @Test
    public void speedAndBrightnessBarsShowTheirValueAndSendOnRelease() {
        open("ELK-BLEDOM", R.id.id_tab_mode);
        View screen = screen();
        // Each row holds the bar id, its label id and the command byte expected in the frame (02
        // for speed, 01 for brightness).
        int[][] bars = {{R.id.id_sb_mode_change_speed, R.id.id_tv_speed, 0x02}, {R.id.id_sb_brightness_change, R.id.id_tv_brightness, 0x01}};
        String[] labels = {"Speed: ", "Brightness: "};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = screen.findViewById(bars[i][0]);
            // Pressing at a third of the width moves the progress. The label already shows the new
            // value at this point, before release.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 3f, bar.getHeight() / 2f);
            int progress = bar.getProgress();
            assertEquals(labels[i] + progress, ((TextView) screen.findViewById(bars[i][1])).getText().toString());
            int sent = lamp.frames.size();
            touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 3f, bar.getHeight() / 2f);
            // Release sends exactly one frame, carrying the command byte and the progress as one
            // hex byte.
            assertEquals(sent + 1, lamp.frames.size());
            assertEquals(String.format("7E 01 %02X %02X 00 00 00 00 EF", bars[i][2], progress), lamp.last());
        }
    }
}
