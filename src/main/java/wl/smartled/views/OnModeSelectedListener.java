/*
 * Receives one chosen ModeItem, with its name and value together.
 */
package wl.smartled.views;

import wl.smartled.beans.ModeItem;

public interface OnModeSelectedListener {
    void onModeSelected(ModeItem item);
}
