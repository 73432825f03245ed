/*
 * A fake LED lamp built on Robolectric's Bluetooth shadows. The constructor enables the adapter,
 * names a remote device and queues it as an LE scan result. connect() must be called after the app
 * has opened a GATT connection to that device. It exposes a primary service with a write and a
 * notify characteristic, and slips a callback in front of the app's own. That callback forwards
 * connection, discovery and notification events to the app but keeps each write as a hex string in
 * frames. report() then pushes frames to the app as notifications, and last() gives the latest
 * write.
 */
package com.calderio.colorful;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A lamp as Robolectric's Bluetooth shadows present it: it shows up in the next LE scan, and once
 * connected it records every frame written to it.
 */
public final class TestLamp {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /**
     * Writes are appended in arrival order. The synchronized wrapper lets single add, size and get
     * calls come from different threads.
     */
    public final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept so that report() notifies on the same characteristic object that was added to the
     * service.
     */
    private final BluetoothGattCharacteristic report =
            new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    /**
     * Null until connect(), so report() must not be called before it.
     */
    private BluetoothGatt gatt;

    /** Makes a lamp visible to the scans that start from now on. */
    public TestLamp(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, 0, 0));
    }

    /** The app connected this lamp (after a scan); the link comes up, services are found. */
    public TestLamp connect() {
        // Takes the first GATT connection the app opened. If the app has not connected yet, the
        // list is empty and this throws.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        service.addCharacteristic(report);
        shadowOf(gatt).addDiscoverableService(service);
        // Lets the app's enable-notification step on the report characteristic succeed.
        shadowOf(gatt).allowCharacteristicNotification(report);
        // Saved before being replaced so the wrapper below can delegate to it.
        BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The write is recorded here and not forwarded, so the app never gets an
                // onCharacteristicWrite callback.
                frames.add(hex(c.getValue()));
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
                app.onCharacteristicChanged(g, c, value);
            }
        });
        // Fired after the wrapper is installed, so the app sees the link come up through it.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return this;
    }

    public void disconnect() {
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The lamp reports a frame on its notify characteristic. */
    public void report(byte[] frame) {
        // Goes through the installed wrapper, which passes the notification on to the app.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, report, frame);
    }

    /** The last frame written, as hex such as "7E 01 05 03 10 20 30 00 EF". */
    public String last() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Puts a space before every byte except the first. %02X on a byte prints its unsigned
            // value, so {0x7E, (byte) 0xEF} gives "7E EF".
            builder.append(builder.length() == 0 ? "" : " ").append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
