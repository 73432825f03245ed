/*
 * Drives the colour tab with one connected test lamp and checks the frame the lamp last received,
 * the shown RGB text and the saved palette state. Each test opens the screen through
 * LampScreenTest.open, acts through clicks or touches, and idles the main looper where the screen
 * posts work before asserting. lamp.last() is compared as spaced hex bytes; colour frames carry
 * the RGB bytes after 05 03, e.g. 00 80 FF for 0 128 255.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calderio.colorful.activity.MainActivity;
import com.calderio.colorful.adapter.ColorSelectorAdapter;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.views.RainbowPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorChangeFragmentTest extends LampScreenTest {
    private MainActivity activity;

    /** A tap on the palette straight below its centre (a quarter turn on the wheel). */
    private void tapBelowCentre() {
        RainbowPalette palette = activity.findViewById(R.id.id_palette);
        float x = palette.getWidth() / 2f;
        // One third of the height below the centre, still inside the palette's bounds.
        float y = palette.getHeight() / 2f + palette.getHeight() / 3f;
        // Only ACTION_DOWN is dispatched, and the asserts that follow show the palette acts on it
        // without a move or up event.
        palette.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Joins the R, G and B texts with spaces, e.g. 0 128 255.
     */
    private String rgbText() {
        return ((TextView) activity.findViewById(R.id.id_tv_r)).getText() + " "
                + ((TextView) activity.findViewById(R.id.id_tv_g)).getText() + " "
                + ((TextView) activity.findViewById(R.id.id_tv_b)).getText();
    }

    /**
     * Clicks, then idles the main looper, so work the click posts has run before the next
     * assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wheelTouchSendsTheColourUnderItAndShowsItsRgb() {
        // Seeds six saved degrees so the test can show that the tap rewrites slot 0 and leaves
        // slot 4 at 3.0.
        CurrentModeBean.saveCustomDegree(app, new double[]{0, 0, 0, 0, 3.0, 6.28});
        activity = open("ELK-BLEDOM", R.id.id_tab_color);
        tapBelowCentre();
        // The frame's 00 80 FF, the RGB text 0 128 255 and the slot colour 0xFF0080FF below all
        // name the same colour.
        assertEquals("7E 01 05 03 00 80 FF 00 EF", lamp.last());
        assertEquals("0 128 255", rgbText());
        ColorSelectorAdapter customized = activity.findViewById(R.id.id_color_customized_select);
        assertEquals(0xFF0080FF, customized.getSelectColor());
        // Slot 0 now holds the tap's angle, about pi/2 radians.
        assertEquals(Math.PI / 2, CurrentModeBean.getCustomDegree(app)[0], 0.01);
        assertEquals(3.0, CurrentModeBean.getCustomDegree(app)[4], 0);

        ColorSelectorAdapter defaults = activity.findViewById(R.id.id_color_default_select);
        ((ViewGroup) defaults.getChildAt(0)).getChildAt(3).performClick();
        // The fourth cell of the default row's first child sends FF 00 00.
        assertEquals("7E 01 05 03 FF 00 00 00 EF", lamp.last());
    }

    @Test
    public void defaultRowStillSendsOnceTheCustomizedRowLeftTheWindow() {
        activity = open("ELK-BLEDOM", R.id.id_tab_color);
        // The customized row is taken out of the window to show that the default row still sends
        // without it.
        ColorSelectorAdapter customized = activity.findViewById(R.id.id_color_customized_select);
        ((ViewGroup) customized.getParent()).removeView(customized);
        ColorSelectorAdapter defaults = activity.findViewById(R.id.id_color_default_select);
        ((ViewGroup) defaults.getChildAt(0)).getChildAt(3).performClick();
        assertEquals("7E 01 05 03 FF 00 00 00 EF", lamp.last());
    }

    @Test
    public void paletteBuiltInCodeDrawsItsRing() {
        // Built straight from a context, with no layout inflation and no activity.
        RainbowPalette palette = new RainbowPalette(app);
        // measure(0, 0) passes unspecified specs, so the palette picks its own size.
        palette.measure(0, 0);
        palette.layout(0, 0, palette.getMeasuredWidth(), palette.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(palette.getWidth(), palette.getHeight(), Bitmap.Config.ARGB_8888);
        palette.draw(new Canvas(bitmap));
        // The centre pixel is opaque green, 0xFF00FF00.
        assertEquals(0xFF00FF00, bitmap.getPixel(palette.getWidth() / 2, palette.getHeight() / 2));
    }

    @Test
    public void modeButtonStepsThroughTheFourPalettesAndTheirSlots() {
        activity = open("ELK-BLEDOM", R.id.id_tab_color);
        RainbowPalette palette = activity.findViewById(R.id.id_palette);
        ColorSelectorAdapter customized = activity.findViewById(R.id.id_color_customized_select);
        // Each pair is the palette mode after one more press and the customized row's selected
        // slot: 0, 4, 5, then back to 0 with MODE1.
        int[][] steps = {{RainbowPalette.MODE2, 0}, {RainbowPalette.MODE3, 4}, {RainbowPalette.MODE4, 5},
                {RainbowPalette.MODE1, 0}};
        for (int[] step : steps) {
            click(R.id.id_change_mode);
            assertEquals(step[0], palette.getMode());
            assertEquals(step[1], customized.getSelect());
        }
    }

    @Test
    public void temperaturePaletteSendsWarmAndCoolOnlyToCctLamps() {
        activity = open("ELK-BLEDOM", R.id.id_tab_color);
        // Two presses reach MODE3, where the tap below sends FF C0 80 to this lamp.
        click(R.id.id_change_mode);
        click(R.id.id_change_mode);
        tapBelowCentre();
        assertEquals("7E 01 05 03 FF C0 80 00 EF", lamp.last());

        // A second lamp with another name, joining after the screen is open.
        TestLamp cct = new TestLamp("66:77:88:99:AA:BB", "ELK-CT01");
        // A scan is started before this lamp connects, since it was not in range when open ran.
        BluetoothUtil.getInstance().startScan(activity);
        cct.connect();
        tapBelowCentre();
        // With the second lamp connected, the same tap sends the 05 02 frame to both lamps instead
        // of the 05 03 colour frame.
        assertEquals("7E 01 05 02 4C 18 00 00 EF", lamp.last());
        assertEquals("7E 01 05 02 4C 18 00 00 EF", cct.last());
        // Disconnected here, because the @After hook only disconnects lamp.
        cct.disconnect();
    }

    @Test
    public void brightnessStepsStopAtTheEnds() {
        activity = open("ELK-BLEDOM", R.id.id_tab_color);
        SeekBar brightness = activity.findViewById(R.id.id_sb_brightness_change);
        // Frame counts are compared so that a press which sends nothing shows as an unchanged
        // size; at the start, add sends nothing.
        int sent = lamp.frames.size();
        click(R.id.id_iv_add);
        assertEquals(sent, lamp.frames.size());
        click(R.id.id_iv_reduce);
        // 0x63 is 99, one press below where add stopped.
        assertEquals("7E 01 01 63 01 00 00 00 EF", lamp.last());
        // At progress 0, reduce sends nothing, and add then sends 01.
        brightness.setProgress(0);
        sent = lamp.frames.size();
        click(R.id.id_iv_reduce);
        assertEquals(sent, lamp.frames.size());
        click(R.id.id_iv_add);
        assertEquals("7E 01 01 01 01 00 00 00 EF", lamp.last());
    }

    @Test
    public void onOffButtonSwitchesTheChannelsOfThePaletteAndWhatTheLampLacks() {
        // A different lamp name from the other tests, used for the on/off channel frames.
        activity = open("ELK-RGBW", R.id.id_tab_color);
        click(R.id.id_ib_rgbw_onoff);
        // From the first palette, one press gives 00 01 00 01 after 04.
        assertEquals("7E 01 04 00 01 00 01 00 EF", lamp.last());
        // Three presses reach MODE4, as in the mode-step test.
        click(R.id.id_change_mode);
        click(R.id.id_change_mode);
        click(R.id.id_change_mode);
        // Pressed twice; only the second frame is checked, and it gives 00 00 00 02.
        click(R.id.id_ib_rgbw_onoff);
        click(R.id.id_ib_rgbw_onoff);
        assertEquals("7E 01 04 00 00 00 02 00 EF", lamp.last());
    }

    @Test
    public void rgbDialogOkSendsAndKeepsTheColourCancelSendsNothing() {
        activity = open("ELK-BLEDOM", R.id.id_tab_color);
        click(R.id.id_ll_rgb_adjust);
        // The dialog is found by the tag it was shown with.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RGBAdjustDialogFragment");
        ((SeekBar) dialog.requireView().findViewById(R.id.id_sb_r)).setProgress(16);
        ((SeekBar) dialog.requireView().findViewById(R.id.id_sb_g)).setProgress(32);
        ((SeekBar) dialog.requireView().findViewById(R.id.id_sb_b)).setProgress(48);
        dialog.requireView().findViewById(R.id.id_btn_ok).performClick();
        // Seek values 16, 32 and 48 appear as 0x10, 0x20 and 0x30 in the frame.
        assertEquals("7E 01 05 03 10 20 30 00 EF", lamp.last());
        assertEquals("16 32 48", rgbText());
        assertEquals(0xFF102030, ((ColorSelectorAdapter) activity.findViewById(R.id.id_color_customized_select)).getSelectColor());

        // Frame count taken before the cancel button, which must send nothing.
        int sent = lamp.frames.size();
        click(R.id.id_ll_rgb_adjust);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RGBAdjustDialogFragment");
        dialog.requireView().findViewById(R.id.id_btn_cancel).performClick();
        // Idled so the dismiss finishes before the dialog is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, lamp.frames.size());

        click(R.id.id_ll_rgb_adjust);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RGBAdjustDialogFragment")).getDialog().cancel();
        // Idled after cancel() so the dialog is fully removed; the next open must still find a
        // dialog under the same tag, and no frame is sent.
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.id_ll_rgb_adjust);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RGBAdjustDialogFragment"));
        assertEquals(sent, lamp.frames.size());
    }
}
