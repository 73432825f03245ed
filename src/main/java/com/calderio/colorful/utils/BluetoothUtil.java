/*
 * Scanning connects each lamp whose name starts with Global.NAME_FILTER, keyed by address in
 * gatts; the GATT callback then records the lamp in CommonControl, discovers its services, turns
 * on notifications and forwards notified data to the data listener. Each public send method picks
 * a command byte and up to five parameters for send, which builds the frame once and writes it to
 * every given address that has a connection with the write characteristic. gatts is touched from
 * scan and GATT callbacks as well as callers, so each access holds its lock.
 */
package com.calderio.colorful.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.graphics.Color;

import com.calderio.colorful.constants.Global;
import com.calderio.colorful.data.CommonControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import wl.smartled.listener.DeviceDataListener;

/**
 * The link to the lamps: finds them by name, connects them, and writes each command as one
 * 9-byte frame 0x7E, save, command, five parameters, 0xEF.
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
public class BluetoothUtil {
    /**
     * The lamp's service, its write and notify characteristics, and the standard descriptor that
     * switches notifications on.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final BluetoothUtil instance = new BluetoothUtil();
    /**
     * One entry per address from the first scan hit until the lamp disconnects; the entry blocks a
     * second connection attempt to the same lamp.
     */
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private DeviceDataListener dataListener;
    /**
     * The application context, stored by startScan and used for connectGatt; null until startScan
     * has run.
     */
    private Context context;

    public static BluetoothUtil getInstance() {
        return instance;
    }

    public void setDataListener(DeviceDataListener listener) {
        this.dataListener = listener;
    }

    public void startScan(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothLeScanner scanner = manager.getAdapter().getBluetoothLeScanner();
        // The scanner is null when Bluetooth is off; then nothing starts and startScan must be
        // called again later.
        if (scanner != null) {
            scanner.startScan(scanCallback);
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String name = device.getName();
            synchronized (gatts) {
                // Unnamed and other devices are ignored; checking and putting under one lock keeps
                // one connection per address however often a lamp is reported.
                if (name != null && name.startsWith(Global.NAME_FILTER) && !gatts.containsKey(device.getAddress())) {
                    gatts.put(device.getAddress(), device.connectGatt(context, false, gattCallback));
                }
            }
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // A lamp counts as connected here, before its services are known, so send skips it
                // until discovery finishes.
                CommonControl.getInstance().addConnectedDevice(device.getAddress(), device.getName());
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Removing the address from gatts as well lets a later scan result connect the
                // lamp again; close frees the GATT client.
                CommonControl.getInstance().removeConnectedDevice(device.getAddress());
                synchronized (gatts) {
                    gatts.remove(device.getAddress());
                }
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic report = service == null ? null : service.getCharacteristic(NOTIFY_UUID);
            // Notifications must be enabled both locally and by writing the descriptor on the
            // lamp; without the service, characteristic or descriptor, no reports arrive.
            if (report != null && gatt.setCharacteristicNotification(report, true)) {
                BluetoothGattDescriptor config = report.getDescriptor(CLIENT_CONFIG_UUID);
                if (config != null) {
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(config);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            DeviceDataListener listener = dataListener;
            // Only reports from the notify characteristic go to the listener, tagged with the
            // lamp's address; with no listener set they are dropped.
            if (listener != null && NOTIFY_UUID.equals(characteristic.getUuid())) {
                listener.onDataReceived(gatt.getDevice().getAddress(), value);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The older overload forwards to the newer one with the characteristic's stored value,
            // so both report the same way.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    };

    private void send(List<String> addresses, boolean needSave, int command, int... params) {
        // Example: sendColor with red 0x33, green 0x66, blue 0xCC and needSave true builds 7E 01
        // 05 03 33 66 CC 00 EF; unused parameter slots stay 0.
        byte[] frame = new byte[9];
        frame[0] = 0x7E;
        frame[1] = (byte) (needSave ? 1 : 0);
        frame[2] = (byte) command;
        for (int i = 0; i < params.length; i++) {
            // Each parameter keeps only its low 8 bits; at most five fit between the command byte
            // and the end byte.
            frame[3 + i] = (byte) params[i];
        }
        frame[8] = (byte) 0xEF;
        for (String address : addresses) {
            BluetoothGatt gatt;
            synchronized (gatts) {
                gatt = gatts.get(address);
            }
            // Addresses with no connection, or whose services are not yet discovered, are skipped
            // without notice; the same frame goes to every lamp.
            BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
            BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(WRITE_UUID);
            if (characteristic != null) {
                characteristic.setValue(frame);
                gatt.writeCharacteristic(characteristic);
            }
        }
    }

    public void sendBrightnessChange(Context context, List<String> addresses, int brightness, boolean needSave) {
        sendBrightnessChange(context, addresses, brightness, 0, needSave);
    }

    public void sendBrightnessChange(Context context, List<String> addresses, int brightness, int mode, boolean needSave) {
        send(addresses, needSave, 0x01, brightness, mode);
    }

    public void sendModeChangeSpeed(Context context, List<String> addresses, int speed, boolean needSave) {
        send(addresses, needSave, 0x02, speed);
    }

    public void sendMode(Context context, List<String> addresses, int mode, boolean needSave) {
        send(addresses, needSave, 0x03, mode);
    }

    public void sendRGBWCCTStatus(Context context, List<String> addresses, boolean rgbOn, boolean wOn, boolean cctOn,
                                  int mode, boolean needSave) {
        send(addresses, needSave, 0x04, rgbOn ? 1 : 0, wOn ? 1 : 0, cctOn ? 1 : 0, mode);
    }

    public void sendColor(Context context, List<String> addresses, int color, boolean needSave) {
        // The byte after command 0x05 tells sendSingleColor, sendColorTemperature, sendColor and
        // sendLaser apart: 0x01, 0x02, 0x03 and 0x04.
        send(addresses, needSave, 0x05, 0x03, Color.red(color), Color.green(color), Color.blue(color));
    }

    public void sendColorTemperature(Context context, List<String> addresses, int warm, int cool, boolean needSave) {
        send(addresses, needSave, 0x05, 0x02, warm, cool);
    }

    public void sendSingleColor(Context context, List<String> addresses, int percent, boolean needSave) {
        send(addresses, needSave, 0x05, 0x01, percent);
    }

    public void sendLaser(Context context, List<String> addresses, int percent, boolean needSave) {
        send(addresses, needSave, 0x05, 0x04, percent);
    }

    public void sendLaserMode(Context context, List<String> addresses, int mode, boolean needSave) {
        send(addresses, needSave, 0x06, mode);
    }

    public void sendLaserSpeed(Context context, List<String> addresses, int speed, boolean needSave) {
        send(addresses, needSave, 0x07, speed);
    }

    public void sendMusicAmplitude(Context context, List<String> addresses, int color, int value, boolean needSave) {
        // The level is capped at 255 so the byte cast cannot wrap, for example 300 to 44.
        send(addresses, needSave, 0x08, Color.red(color), Color.green(color), Color.blue(color), Math.min(value, 255));
    }

    public void sendExternalMicOnOff(Context context, List<String> addresses, boolean on, boolean needSave) {
        send(addresses, needSave, 0x09, on ? 1 : 0);
    }

    public void sendExternalMicEqMode(Context context, List<String> addresses, int mode, boolean needSave) {
        send(addresses, needSave, 0x0A, mode);
    }

    public void sendSensitiveMode(Context context, List<String> addresses, int value, boolean needSave) {
        send(addresses, needSave, 0x0B, value);
    }

    /**
     * Sets one of a lamp's two alarms: which is 0 for the alarm that turns it on, 1 for the one
     * that turns it off; week holds a bit a day, Monday first.
     */
    public void sendTiming(Context context, List<String> addresses, int which, int hour, int minute, int week,
                           boolean enabled, boolean needSave) {
        // Example: which 1, 22:30, week 31, enabled and needSave false give 7E 00 82 01 16 1E 1F
        // 01 EF.
        send(addresses, needSave, 0x82, which, hour, minute, week, enabled ? 1 : 0);
    }
}
