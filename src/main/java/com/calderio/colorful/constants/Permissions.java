package com.calderio.colorful.constants;

import android.Manifest;

public interface Permissions {
    /**
     * Before Android 12 a Bluetooth LE scan needs the location permission.
     */
    String[] BLUETOOTH_MODE = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};

    /**
     * Android 12 and later scan and connect with these instead of location. Both sets also ask for
     * the microphone.
     */
    String[] BLUETOOTH_MODE_12 = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.RECORD_AUDIO};
}
