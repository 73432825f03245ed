/*
 * Robolectric tests for the main screen's tab bar and its two header buttons. The first test
 * clicks every bottom tab in turn. After each click it checks three things: exactly one added
 * fragment is visible, that fragment has the class paired with the tab, and the selection
 * highlight has moved off the previous tab. It then returns to the first tab and checks that the
 * original colour fragment comes back and that all five fragments stay added. The second test
 * reads the intents started by the help and about buttons.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.calderio.colorful.activity.AboutActivity;
import com.calderio.colorful.activity.GuideActivity;
import com.calderio.colorful.activity.MainActivity;
import com.calderio.colorful.fragment.ColorChangeFragment;
import com.calderio.colorful.fragment.MoreFragment;
import com.calderio.colorful.fragment.StreamingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import wl.smartled.fragment.ModeFragment;
import wl.smartled.fragment.TimingFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Parallel to SCREENS: clicking TABS[i] must show SCREENS[i]. The order also matters because
     * the loop checks that TABS[i - 1] was deselected.
     */
    private static final int[] TABS = {R.id.id_tab_color, R.id.id_tab_mode, R.id.id_tab_music, R.id.id_tab_timing,
            R.id.id_tab_more};
    private static final Class<?>[] SCREENS = {ColorChangeFragment.class, ModeFragment.class, StreamingFragment.class,
            TimingFragment.class, MoreFragment.class};

    /**
     * Walks every added fragment and keeps the one that is not hidden. The assert inside fails as
     * soon as a second visible fragment turns up. If none is visible the result is null, so the
     * caller's instanceof check or getClass() fails.
     */
    private static Fragment shown(MainActivity activity) {
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void eachTabShowsItsScreenAndHidesThePreviousOne() {
        // Makes bindService calls with the recorder action return false, so opening the music tab
        // here does not need a running recorder service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("wl.action.service.RecorderService");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof ColorChangeFragment);
        Fragment color = shown(activity);
        // Starts at 1 because the first tab's screen is already shown at launch, and each step
        // compares against the tab clicked just before it.
        for (int i = 1; i < TABS.length; i++) {
            activity.findViewById(TABS[i]).performClick();
            // Runs the posted fragment transaction so the hide and show have happened before the
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SCREENS[i], shown(activity).getClass());
            assertTrue(activity.findViewById(TABS[i]).isSelected());
            assertFalse(activity.findViewById(TABS[i - 1]).isSelected());
        }
        activity.findViewById(R.id.id_tab_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Same instance, not an equal one: the colour screen was hidden and shown again rather
        // than rebuilt.
        assertSame(color, shown(activity));
        List<Fragment> added = activity.getSupportFragmentManager().getFragments();
        // One fragment per tab. Switching adds each screen once and removes none.
        assertEquals(5, added.size());
    }

    @Test
    public void helpAndAboutOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.id_btn_help).performClick();
        // getNextStartedActivity consumes the intent, so the second call sees only the about
        // screen's intent.
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.id_btn_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
