package com.calderio.colorful.data;

/**
 * The on/off state of the lamps' RGB, white and colour temperature channels; all on at start.
 */
public class RGBWControl {
    /**
     * Held only in memory, so every channel is back to on after the process restarts.
     */
    private static final RGBWControl sInstance = new RGBWControl();
    private boolean rgbOn = true;
    private boolean wOn = true;
    private boolean cctOn = true;

    public static RGBWControl getsInstance() {
        return sInstance;
    }

    public boolean isRGBOn() {
        return rgbOn;
    }

    public void setRGBOn(boolean rgbOn) {
        this.rgbOn = rgbOn;
    }

    public boolean isWOn() {
        return wOn;
    }

    public void setWOn(boolean wOn) {
        this.wOn = wOn;
    }

    public boolean isCCTOn() {
        return cctOn;
    }

    public void setCCTOn(boolean cctOn) {
        this.cctOn = cctOn;
    }
}
