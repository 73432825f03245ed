/*
 * Base class for screen tests. open grants the Bluetooth and audio permissions, makes a test lamp
 * at a fixed address, starts MainActivity, connects the lamp and switches to a tab. Singletons
 * such as BluetoothUtil and RGBWControl outlive a test, so the @After hook puts back what tests
 * change.
 */
package com.calderio.colorful;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calderio.colorful.activity.MainActivity;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.data.RGBWControl;
import com.calderio.colorful.utils.BluetoothUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the main screen with its permissions granted and one lamp in range, connects the lamp,
 * and puts the app's shared state back afterwards.
 */
public abstract class LampScreenTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> main;
    protected TestLamp lamp;

    protected MainActivity open(String lampName, int tabId) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.RECORD_AUDIO);
        lamp = new TestLamp("00:11:22:33:44:55", lampName);
        // setup() brings the activity up to resumed before the lamp connects.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        lamp.connect();
        main.get().findViewById(tabId).performClick();
        // Runs what the connect and the tab click posted.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The view of the screen that the selected tab shows. */
    protected View screen() {
        // Returns the first fragment that is not hidden, or null when every fragment is hidden.
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.requireView();
            }
        }
        return null;
    }

    @After
    public void restoreSharedState() {
        if (lamp != null) {
            // Disconnected before the activity is torn down.
            lamp.disconnect();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        BluetoothUtil.getInstance().setDataListener(null);
        CurrentModeBean.isFirstDenyPermission = false;
        // The on/off button tests change these flags, so all three go back to on.
        RGBWControl.getsInstance().setRGBOn(true);
        RGBWControl.getsInstance().setWOn(true);
        RGBWControl.getsInstance().setCCTOn(true);
    }
}
