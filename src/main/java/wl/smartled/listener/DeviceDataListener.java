package wl.smartled.listener;

/**
 * Receives the frames that a lamp reports.
 */
public interface DeviceDataListener {
    /**
     * address names the lamp that sent data.
     */
    void onDataReceived(String address, byte[] data);
}
