/*
 * Registry of connected lamps, updated from Bluetooth connection callbacks on other threads, hence
 * every method is synchronized.
 */
package com.calderio.colorful.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The connected lamps, by address. Every connected lamp is driven: there is no selection screen.
 */
public class CommonControl {
    private static final CommonControl instance = new CommonControl();
    /**
     * Keeps connection order; re-adding an address replaces its name in place.
     */
    private final Map<String, String> connectedDevices = new LinkedHashMap<>();

    public static CommonControl getInstance() {
        return instance;
    }

    public synchronized void addConnectedDevice(String address, String name) {
        connectedDevices.put(address, name);
    }

    public synchronized void removeConnectedDevice(String address) {
        connectedDevices.remove(address);
    }

    /**
     * Both getters copy under the lock, so callers can iterate while callbacks add or remove
     * lamps.
     */
    public synchronized List<String> getSelectConnectedAddressList() {
        return new ArrayList<>(connectedDevices.keySet());
    }

    public synchronized List<String> getConnectedDeviceNameList() {
        return new ArrayList<>(connectedDevices.values());
    }
}
