/*
 * Checks the launch screen's first-run privacy dialog and its timed hand-over to MainActivity.
 * Each test starts LaunchActivity with the launcher intent. The first-enter flag in
 * CurrentModeBean decides whether the dialog shows, and Robolectric's fresh state for each test
 * leaves that flag false unless a test saves it.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calderio.colorful.activity.LaunchActivity;
import com.calderio.colorful.activity.MainActivity;
import com.calderio.colorful.beans.CurrentModeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does. */
    private LaunchActivity launch() {
        // The package's launcher intent, so the activity starts as it would from the home screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    /** Writes what shows, the launch screen with its dialog over it, to target/start.png. */
    private static void picture(View screen, View dialog) throws Exception {
        // The screen and the dialog are drawn into one bitmap, with the dialog moved to the
        // centre.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // The path is relative: the file lands in the target folder under the working directory,
        // and opening fails if that folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void firstRunShowsPrivacyPolicyAndAgreeOpensMainAfterOneSecond() throws Exception {
        LaunchActivity activity = launch();
        // No show call is made here; the launch itself showed the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        picture(activity.getWindow().getDecorView(), dialog.getWindow().getDecorView());

        TextView content = dialog.findViewById(R.id.tv_con);
        Spanned text = (Spanned) content.getText();
        // The first clickable span, whose text must be the quoted phrase.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("\"Privacy Policy\"", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Calls the span directly, as a tap on it would.
        link.onClick(content);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.brightlamp.example/privacy/winunite.html", web.getDataString());

        dialog.findViewById(R.id.tv_cof).performClick();
        // Agreeing saves the first-enter flag at once.
        assertTrue(CurrentModeBean.getFirstEnter(app));
        // 999 ms, and then 1 ms more, shows that MainActivity starts at exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The launch screen finishes after starting the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClosesTheApp() {
        LaunchActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit).performClick();
        assertTrue(activity.isFinishing());
        // Exit leaves the flag false, so the dialog shows again on the next run.
        assertFalse(CurrentModeBean.getFirstEnter(app));
    }

    @Test
    public void laterRunsGoStraightToMain() {
        // Marks an earlier agree, so no dialog appears.
        CurrentModeBean.saveFirstEnter(app, true);
        LaunchActivity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
