/*
 * Streams microphone loudness to the connected Bluetooth lights and shows it on screen. The
 * fragment binds to AudioRecorderService and registers itself as its MicStatusListener. Each
 * onUpdateAmplitude reading then takes two paths: calculateVolume compares it with a running
 * baseline and sends a color and volume to the selected devices, while a Message on a main-looper
 * Handler updates the dial, text and wave view. The mic-source, EQ and sensitivity controls send
 * commands through BluetoothUtil to the addresses from CommonControl. Hiding or destroying the
 * view detaches the listener, clears queued messages and unbinds, and showing it again rebinds.
 */
package com.calderio.colorful.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;

import com.calderio.colorful.R;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.service.AudioRecorderService;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.Utils;
import com.calderio.colorful.views.CircleProgressView;
import com.calderio.colorful.views.VoiceLineView;

import java.util.ArrayList;
import java.util.Random;

public class StreamingFragment extends Fragment implements AudioRecorderService.MicStatusListener, View.OnClickListener, RadioButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private VoiceLineView voiceLineView;
    private CircleProgressView circleProgressView;
    private ImageView startRecording;
    private boolean isServiceBind;
    private AudioRecorderService recorderService;
    private TextView recordingDb;
    /**
     * isSendAmplitude is the on/off state of the record button; isPhoneMic chooses whether this
     * phone's readings drive the lights or the external mic does.
     */
    private boolean isSendAmplitude = true, isPhoneMic = true;
    private Handler handler;
    private TextView tvReduce, tvAdd;
    private AppCompatRadioButton phoneMic, externalMic;
    private RadioButton classic, soft, dynamic, disco;
    private View externalMicOptions;
    private TextView sensitiveText;
    private SeekBar sensitiveSeekBar;
    private int externalMicEqMode = 3; /*Classic -> 0, Soft -> 1, Dynamic -> 2, Disco -> 3*/
    /**
     * Baseline of past amplitude readings, filled by calculateVolume and read by calculateAverage;
     * entries are only ever added, never removed.
     */
    private ArrayList<Double> temporaryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.fragment_streaming, group, false);
        recordingDb = layout.findViewById(R.id.id_tv_recording_db);
        phoneMic = layout.findViewById(R.id.id_rb_phone_mic);
        externalMic = layout.findViewById(R.id.id_rb_external_mic);
        classic = layout.findViewById(R.id.id_rb_classic);
        soft = layout.findViewById(R.id.id_rb_soft);
        dynamic = layout.findViewById(R.id.id_rb_dynamic);
        disco = layout.findViewById(R.id.id_rb_disco);
        RadioGroup micGroup = layout.findViewById(R.id.id_rg_mic);
        phoneMic.setOnCheckedChangeListener(this);
        externalMic.setOnCheckedChangeListener(this);
        classic.setOnCheckedChangeListener(this);
        soft.setOnCheckedChangeListener(this);
        dynamic.setOnCheckedChangeListener(this);
        disco.setOnCheckedChangeListener(this);

        externalMicOptions = layout.findViewById(R.id.id_ll_external_mic_options);
        sensitiveText = layout.findViewById(R.id.id_tv_sensitive);
        sensitiveSeekBar = layout.findViewById(R.id.id_sb_sensitive);
        sensitiveSeekBar.setOnSeekBarChangeListener(this);
        tvReduce = layout.findViewById(R.id.id_tv_reduce);
        tvAdd = layout.findViewById(R.id.id_tv_add);

        // When these strings match, the mic choice is hidden, the external-mic options show and
        // phone-mic sending stops; otherwise the choice group shows and the options stay hidden
        // until the external-mic button is checked.
        if (TextUtils.equals("brightlamp", "astronautLamp")) {
            micGroup.setVisibility(View.GONE);
            externalMicOptions.setVisibility(View.VISIBLE);
            isPhoneMic = false;
        } else {
            micGroup.setVisibility(View.VISIBLE);
            externalMicOptions.setVisibility(View.GONE);
        }

        // Minus and plus step the sensitivity by one and send each new value at once.
        tvReduce.setOnClickListener(this::decreaseSensitivity);
        tvAdd.setOnClickListener(this::increaseSensitivity);
        voiceLineView = layout.findViewById(R.id.id_vlv_voice);
        circleProgressView = layout.findViewById(R.id.id_cpv_amplitude);
        startRecording = layout.findViewById(R.id.id_iv_start_recording);
        startRecording.setOnClickListener(this);
        // Binding is asynchronous and its callback arrives on the main thread after this method
        // returns, so the handler below exists before any reading comes in.
        startRecorder(true);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Code 103 marks amplitude updates, and onDestroyView and onHiddenChanged remove
                // pending ones by that code; arg1 is the 0–100 level and arg2 the truncated raw
                // reading.
                if (msg.what == 103) {
                    int brightness = msg.arg1;
                    int db = msg.arg2;
                    circleProgressView.setProgress(brightness);
                    recordingDb.setText("Brightness=" + brightness + "\nDB=" + db);
                    voiceLineView.setVolume(brightness);
                }
            }
        };
        return layout;
    }

    private void increaseSensitivity(View v) {
        int progress = sensitiveSeekBar.getProgress();
        // Stops at 100 here and at 0 below; setProgress also fires onProgressChanged, which
        // refreshes the label before the value is sent.
        if (progress < 100) {
            progress++;
            sensitiveSeekBar.setProgress(progress);
            BluetoothUtil.getInstance().sendSensitiveMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), progress, true);
        }
    }

    private void decreaseSensitivity(View v) {
        int progress = sensitiveSeekBar.getProgress();
        if (progress > 0) {
            progress--;
            sensitiveSeekBar.setProgress(progress);
            BluetoothUtil.getInstance().sendSensitiveMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), progress, true);
        }
    }

    private void audioEffects(int value) {
        // A volume of 0 sends opaque black, so silence turns the light dark instead of showing the
        // music color.
        int color = value == 0 ? Color.BLACK : Utils.getMusicSingleColor();
        // Only phone-mic readings are forwarded; with the external mic the lights get on/off and
        // EQ commands instead, and the record button clears isSendAmplitude to pause forwarding.
        if (isSendAmplitude && isPhoneMic) {
            BluetoothUtil.getInstance().sendMusicAmplitude(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), color, value, true);
        }
    }

    /**
     * Only called once the list holds at least 200 entries, so the division never sees zero. The
     * compound += casts each step back to int and drops fractions: 40.7 then 40.7 gives 40, then
     * 80.
     */
    private int calculateAverage() {
        int sum = 0;
        for (double d : temporaryList) {
            sum += d;
        }
        return sum / temporaryList.size();
    }

    private void calculateVolume(double amplitude) {
        if (amplitude < 0) {
            amplitude = 0;
        }
        int volume = 0;
        // Warm-up: each of the first 20 readings is added ten times to reach 200 entries, and
        // nothing is sent during this phase.
        if (temporaryList.size() < 200) {
            for (int i = 0; i < 10; i++) {
                temporaryList.add(amplitude);
            }
        } else {
            int average = calculateAverage();
            // Readings below average + 5 count as background: five copies go into random slots
            // among the first 200, so the baseline drifts toward them, and the volume stays 0,
            // which audioEffects turns into black. Louder readings send the excess, so an average
            // of 40 and a reading of 52 give volume 12.
            if (amplitude < average + 5) {
                for (int i = 0; i < 5; i++) {
                    temporaryList.add(new Random().nextInt(200), amplitude);
                }
            } else if (amplitude > average) {
                volume = (int) (amplitude - average);
            }
            audioEffects(volume);
        }
    }

    @Override
    public void onUpdateAmplitude(double amplitude) {
        calculateVolume(amplitude);
        // Maps the reading linearly to 0–100 for the display: 20 gives 0, 51.5 gives 50 and 83
        // gives 100, and anything outside that range is clamped below.
        int amplitude_ = (int) ((amplitude - 20) * 100 / 63);
        // handler is null after onDestroyView, so readings that arrive later are dropped.
        if (handler != null) {
            if (amplitude_ < 0) {
                amplitude_ = 0;
            } else if (amplitude_ > 100) {
                amplitude_ = 100;
            }

            // The handler runs on the main looper, so views are only touched there, whatever
            // thread calls this method.
            Message message = Message.obtain();
            message.arg1 = amplitude_;
            message.arg2 = (int) amplitude;
            message.what = 103;
            handler.sendMessage(message);
        }
    }

    private void startRecorder(boolean isStart) {
        if (isStart) {
            if (recorderService == null) {
                // The action intent is limited to this app's package.
                Intent intent = new Intent("wl.action.service.RecorderService");
                intent.setPackage(getActivity().getPackageName());
                // The bind result is kept so that unbind runs only after a successful bind.
                isServiceBind = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            if (isServiceBind) {
                getActivity().unbindService(serviceConnection);
                isServiceBind = false;
            }
            // Cleared here as well because onServiceDisconnected is not called for an unbind the
            // client makes itself; the next start then binds again.
            recorderService = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Callbacks are stopped first, then queued updates are dropped, then the handler is
        // nulled, and only then is the service unbound.
        if (recorderService != null) {
            recorderService.setMicStatusListener(null);
        }
        handler.removeMessages(103);
        handler = null;
        startRecorder(false);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops updates the same way onDestroyView does but keeps the handler, so showing
        // the view again only needs a rebind.
        if (hidden) {
            if (recorderService != null) {
                recorderService.setMicStatusListener(null);
            }
            handler.removeMessages(103);
            startRecorder(false);
        } else {
            startRecorder(true);
            // When the view is shown again with the external mic active, the on command and the
            // stored EQ mode are resent so the devices match the controls.
            if (!isPhoneMic && isSendAmplitude) {
                BluetoothUtil.getInstance().sendExternalMicOnOff(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), true, false);
                BluetoothUtil.getInstance().sendExternalMicEqMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), externalMicEqMode, false);
            }
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the bound service to return a RecorderServiceBinder.
            recorderService = ((AudioRecorderService.RecorderServiceBinder) service).getService();
            recorderService.setMicStatusListener(StreamingFragment.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            recorderService = null;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_start_recording:
                // With the phone mic, audioEffects checks this flag; with the external mic, the
                // new state is sent at once, together with the EQ mode when turning on.
                isSendAmplitude = !isSendAmplitude;

                startRecording.setImageResource(isSendAmplitude ? R.drawable.ic_microphone : R.drawable.ic_microphone_normal);

                if (!isPhoneMic) {
                    BluetoothUtil.getInstance().sendExternalMicOnOff(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), isSendAmplitude, true);
                    if (isSendAmplitude) {
                        BluetoothUtil.getInstance().sendExternalMicEqMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), externalMicEqMode, true);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored, so each radio switch acts once, for the newly checked button.
        if (isChecked) {
            switch (buttonView.getId()) {
                // The EQ buttons only store the mode and reach the send after the switch.
                case R.id.id_rb_classic:
                    externalMicEqMode = 0;
                    break;
                case R.id.id_rb_soft:
                    externalMicEqMode = 1;
                    break;
                case R.id.id_rb_dynamic:
                    externalMicEqMode = 2;
                    break;
                case R.id.id_rb_disco:
                    externalMicEqMode = 3;
                    break;
                // Choosing either mic turns forwarding back on. The phone mic turns the external
                // mic off and returns without an EQ command, while the external mic turns it on
                // and then sends the current mode.
                case R.id.id_rb_phone_mic:
                    isPhoneMic = true;
                    if (!isSendAmplitude) {
                        isSendAmplitude = true;
                        startRecording.setImageResource(R.drawable.ic_microphone);
                    }
                    externalMicOptions.setVisibility(View.GONE);
                    BluetoothUtil.getInstance().sendExternalMicOnOff(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), false, true);
                    return;
                case R.id.id_rb_external_mic:
                    isPhoneMic = false;
                    if (!isSendAmplitude) {
                        isSendAmplitude = true;
                        startRecording.setImageResource(R.drawable.ic_microphone);
                    }
                    externalMicOptions.setVisibility(View.VISIBLE);
                    BluetoothUtil.getInstance().sendExternalMicOnOff(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), true, true);
                    break;
                default:
                    return;
            }
            BluetoothUtil.getInstance().sendExternalMicEqMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), externalMicEqMode, true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags and for the setProgress calls made by the minus and plus buttons.
        sensitiveText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value is sent once when the drag ends, not on every step.
        int progress = seekBar.getProgress();
        BluetoothUtil.getInstance().sendSensitiveMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), progress, true);
    }
}
