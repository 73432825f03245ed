/*
 * Binding starts an 8000 Hz mono capture and a worker thread that turns each buffer into a level
 * for the listener, called on that thread; unbinding ends the loop, waits for the thread, then
 * frees the recorder.
 */
package com.calderio.colorful.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;

/**
 * Reads the microphone while bound and reports each buffer's level in decibels: 10 * log10 of the
 * mean square of its 16-bit samples.
 */
public class AudioRecorderService extends Service {
    private static final int SAMPLE_RATE = 8000;

    private final IBinder binder = new RecorderServiceBinder();
    private volatile MicStatusListener micStatusListener;
    private volatile boolean recording;
    private AudioRecord audioRecord;
    private Thread recordThread;

    public void setMicStatusListener(MicStatusListener listener) {
        this.micStatusListener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public IBinder onBind(Intent intent) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        recording = true;
        // getMinBufferSize counts bytes, and each 16-bit sample takes two, so the short buffer
        // holds half as many entries.
        recordThread = new Thread(() -> record(new short[bufferSize / 2]));
        recordThread.start();
        return binder;
    }

    private void record(short[] buffer) {
        while (recording) {
            int count = audioRecord.read(buffer, 0, buffer.length);
            // Zero or a negative error code means no samples; skipping also avoids dividing by
            // zero.
            if (count <= 0) {
                continue;
            }
            double sum = 0;
            for (int i = 0; i < count; i++) {
                sum += (double) buffer[i] * buffer[i];
            }
            // Copied to a local so a concurrent change cannot land between the null check and the
            // call.
            MicStatusListener listener = micStatusListener;
            if (listener != null) {
                // Example: samples all of size 100 give a mean square of 10000 and a level of 40;
                // an all-zero buffer gives negative infinity.
                listener.onUpdateAmplitude(10 * Math.log10(sum / count));
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        recording = false;
        try {
            // Joining first means no read is running when the recorder is stopped and released.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        return false;
    }

    public class RecorderServiceBinder extends Binder {
        public AudioRecorderService getService() {
            return AudioRecorderService.this;
        }
    }

    public interface MicStatusListener {
        void onUpdateAmplitude(double amplitude);
    }
}
