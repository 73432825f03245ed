/*
 * Checks the link between the app and its test lamps: which devices a scan connects, the bytes
 * each send call writes, and how a lamp's report reaches the data listener. The last test shows
 * that the main screen asks for RECORD_AUDIO when a screen action needs it, and that it records a
 * denial.
 */
package com.calderio.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.utils.BluetoothUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LampLinkTest extends LampScreenTest {
    @Test
    public void scanConnectsOnlyLampsAndDropsThemOnDisconnect() {
        // A device whose name is not one of the lamps'; it must get no GATT connection.
        TestLamp other = new TestLamp("66:77:88:99:AA:BB", "Kitchen");
        open("ELK-BLEDOM", R.id.id_tab_color);
        assertTrue(shadowOf(other.device).getBluetoothGatts().isEmpty());
        // Both lists hold only the lamp that open connected.
        assertEquals(Collections.singletonList("00:11:22:33:44:55"), CommonControl.getInstance().getSelectConnectedAddressList());
        assertEquals(Collections.singletonList("ELK-BLEDOM"), CommonControl.getInstance().getConnectedDeviceNameList());
        lamp.disconnect();
        // Disconnecting removes the address from the selected list.
        assertTrue(CommonControl.getInstance().getSelectConnectedAddressList().isEmpty());
    }

    @Test
    public void framesFollowTheTableAndSkipUnconnectedAddresses() {
        open("ELK-BLEDOM", R.id.id_tab_color);
        lamp.frames.clear();
        // The second address has no connected lamp; the sends must still reach the first one.
        List<String> addresses = new ArrayList<>(Arrays.asList("00:11:22:33:44:55", "01:02:03:04:05:06"));
        BluetoothUtil.getInstance().sendColor(app, addresses, 0xFF102030, true);
        // The last argument sets the second byte: 01 for true, 00 for false.
        assertEquals("7E 01 05 03 10 20 30 00 EF", lamp.last());
        BluetoothUtil.getInstance().sendColor(app, addresses, 0xFF102030, false);
        assertEquals("7E 00 05 03 10 20 30 00 EF", lamp.last());
        BluetoothUtil.getInstance().sendMusicAmplitude(app, addresses, 0xFFFF8000, 300, true);
        // 0xFFFF8000 gives FF 80 00; the amplitude 300 does not fit a byte, and the frame carries
        // FF.
        assertEquals("7E 01 08 FF 80 00 FF 00 EF", lamp.last());
        BluetoothUtil.getInstance().sendTiming(app, addresses, 1, 23, 59, 0x41, true, false);
        // Alarm 1 at 23:59 gives 01 17 3B, week 0x41 stays 41 and enabled gives 01; the final
        // false gives 00 in the second byte.
        assertEquals("7E 00 82 01 17 3B 41 01 EF", lamp.last());
        // Four sends give four frames, so the unconnected address adds none to this lamp.
        assertEquals(4, lamp.frames.size());
    }

    @Test
    public void lampReportReachesTheDataListener() {
        open("ELK-BLEDOM", R.id.id_tab_color);
        List<String> received = new ArrayList<>();
        BluetoothUtil.getInstance().setDataListener((address, data) -> received.add(address + " " + TestLamp.hex(data)));
        // The layout DataReceivedTask reads: 0x82, alarm 0, 07:05, week 3, enabled.
        lamp.report(new byte[]{0x7E, 0, (byte) 0x82, 0, 7, 5, 3, 1, (byte) 0xEF});
        assertEquals(Collections.singletonList("00:11:22:33:44:55 7E 00 82 00 07 05 03 01 EF"), received);
    }

    @Test
    public void screenActionWithPermissionMissingMakesMainRequestItAndDenialIsRemembered() {
        ShadowActivity shadow = shadowOf(open("ELK-BLEDOM", R.id.id_tab_color));
        // open granted all three permissions, so opening the screen asks for none.
        assertNull(shadow.getLastRequestedPermission());
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        main.get().findViewById(R.id.id_ib_rgbw_onoff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), Arrays.asList(request.requestedPermissions));
        // -1 is PackageManager.PERMISSION_DENIED.
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertTrue(CurrentModeBean.isFirstDenyPermission);
    }
}
