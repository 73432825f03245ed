/*
 * Tests the music screen. Fake microphone buffers are fed through ShadowAudioRecord into a real
 * AudioRecorderService, which the shadow application hands out when the screen binds with the
 * recorder action. Level buffers pushed into a queue are read by the service's recording, shown on
 * the level label, and turned into lamp frames. The second test covers the mic-source, EQ and
 * sensitivity controls, and checks that hiding the screen unbinds. The audio source is static, so
 * it is set before each test and cleared after.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calderio.colorful.service.AudioRecorderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StreamingFragmentTest extends LampScreenTest {
    private static final String MUSIC_COLOUR = "62 C1 6F";
    /**
     * Each queued amplitude fills one entire read buffer with that sample value.
     */
    private final BlockingQueue<Short> microphone = new LinkedBlockingQueue<>();
    /**
     * The package is set in setUp so this intent matches the one the screen binds with.
     */
    private final Intent bind = new Intent("wl.action.service.RecorderService");
    private AudioRecorderService service;

    @Before
    public void bindTheRecorderService() {
        // Waits at most 10 ms for a level. An empty queue or an interrupt returns 0 shorts, so the
        // reading loop keeps polling instead of blocking.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Short level = microphone.poll(10, TimeUnit.MILLISECONDS);
                    if (level == null) {
                        return 0;
                    }
                    Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, level);
                    return sizeInShorts;
                } catch (InterruptedException e) {
                    return 0;
                }
            }
        });
        bind.setPackage(app.getPackageName());
        // The binder from onBind is registered for the intent, so the screen's bindService
        // connects to this same service instance.
        service = Robolectric.buildService(AudioRecorderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, AudioRecorderService.class), service.onBind(bind));
    }

    @After
    public void stopTheMicrophone() {
        service.onUnbind(bind);
        // Clears the static source so the next test's AudioRecord does not read from this test's
        // queue.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Checks the condition up to 500 times, 10 ms apart (about 5 s), idling the main looper
     * between checks so posted label updates and sends run. The final assert fails if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Plays buffers of the given sample amplitudes (100 is 40 dB, 1000 is 60 dB) and waits until the level shows. */
    private void play(TextView level, int... amplitudes) throws InterruptedException {
        for (int amplitude : amplitudes) {
            microphone.add((short) amplitude);
        }
        // Decibels are 20·log10(amplitude), truncated. 2000 gives 66.02, so 66. The wait also
        // needs the queue drained, so every buffer was read.
        int last = (int) (20 * Math.log10(amplitudes[amplitudes.length - 1]));
        await(() -> microphone.isEmpty() && level.getText().toString().endsWith("DB=" + last));
    }

    @Test
    public void loudnessAboveTheWarmedUpAverageIsSentInTheMusicColour() throws InterruptedException {
        open("ELK-BLEDOM", R.id.id_tab_music);
        View screen = screen();
        TextView level = screen.findViewById(R.id.id_tv_recording_db);
        // Twenty 40 dB buffers establish the running average before the loud one.
        int[] warmUp = new int[20];
        Arrays.fill(warmUp, 100);
        play(level, warmUp);
        play(level, 1000);
        // A 60 dB buffer above the warmed-up average sends the music-colour frame.
        await(() -> ("7E 01 08 " + MUSIC_COLOUR + " 14 00 EF").equals(lamp.last()));
        assertEquals("Brightness=63\nDB=60", level.getText().toString());
        play(level, 100);
        // Dropping back to 40 dB sends an all-zero colour frame.
        await(() -> "7E 01 08 00 00 00 00 00 EF".equals(lamp.last()));

        // The first click pauses sending: the 66 dB buffer still updates the label but no frame
        // goes out. The second click resumes sending.
        screen.findViewById(R.id.id_iv_start_recording).performClick();
        int sent = lamp.frames.size();
        play(level, 2000);
        assertEquals(sent, lamp.frames.size());
        screen.findViewById(R.id.id_iv_start_recording).performClick();
        play(level, 1000);
        await(() -> ("7E 01 08 " + MUSIC_COLOUR + " 14 00 EF").equals(lamp.last()));
    }

    @Test
    public void externalMicEqAndSensitivityAreSentAndHidingUnbinds() {
        open("ELK-BLEDOM", R.id.id_tab_music);
        View screen = screen();
        // Choosing the external mic sends two frames in order: source 09 01, then EQ 0A 03.
        screen.findViewById(R.id.id_rb_external_mic).performClick();
        assertEquals(Arrays.asList("7E 01 09 01 00 00 00 00 EF", "7E 01 0A 03 00 00 00 00 EF"),
                lamp.frames.subList(lamp.frames.size() - 2, lamp.frames.size()));
        screen.findViewById(R.id.id_rb_classic).performClick();
        assertEquals("7E 01 0A 00 00 00 00 00 EF", lamp.last());

        SeekBar sensitivity = screen.findViewById(R.id.id_sb_sensitive);
        // The add button raises sensitivity to 51, sent as 0x33 (51 decimal), and the label shows
        // the same value.
        screen.findViewById(R.id.id_tv_add).performClick();
        assertEquals("7E 01 0B 33 00 00 00 00 EF", lamp.last());
        assertEquals("51", ((TextView) screen.findViewById(R.id.id_tv_sensitive)).getText().toString());
        sensitivity.setProgress(0);
        int sent = lamp.frames.size();
        // At progress 0 the reduce button sends nothing, so 0 acts as the floor.
        screen.findViewById(R.id.id_tv_reduce).performClick();
        assertEquals(sent, lamp.frames.size());

        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Switching to the More tab hides the music screen, which releases its one service
        // connection.
        main.get().findViewById(R.id.id_tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}
