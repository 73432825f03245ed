/*
 * Tab clicks go through selectTab, which keeps one fragment per tab in an array parallel to
 * TAB_IDS and tracks the shown one in currentTab. Permission requests start in onCreate or from a
 * broadcast other screens send, and the answer arrives in onRequestPermissionsResult, which starts
 * the lamp scan once nothing is missing.
 */
package com.calderio.colorful.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.fragment.ColorChangeFragment;
import com.calderio.colorful.fragment.MoreFragment;
import com.calderio.colorful.fragment.StreamingFragment;
import com.calderio.colorful.permission.PermissionReq;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;

import java.util.List;

import wl.smartled.fragment.ModeFragment;
import wl.smartled.fragment.TimingFragment;

/**
 * The main screen: a tab bar over one screen a tab, whose fragment is added the first time its
 * tab is chosen and then only hidden and shown.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Each id's position here is its tab index: createFragment and onClick both rely on it, so
     * reordering the ids needs the switch reordered too.
     */
    private static final int[] TAB_IDS = {R.id.id_tab_color, R.id.id_tab_mode, R.id.id_tab_music,
            R.id.id_tab_timing, R.id.id_tab_more};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    private int currentTab = -1;

    /**
     * Chosen once when the activity is built: from Android 12 on, the scan and connect permissions
     * replace location.
     */
    private final String[] permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ?
            Permissions.BLUETOOTH_MODE : Permissions.BLUETOOTH_MODE_12;

    /**
     * Lets other screens trigger a permission request through PermissionsBroadcastUtils without
     * holding a reference to this activity.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestMissingPermissions();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.id_btn_help).setOnClickListener(this);
        findViewById(R.id.id_btn_about).setOnClickListener(this);
        selectTab(0);
        // Registered as not exported, so only broadcasts from this app reach it; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, permissionReceiver,
                new IntentFilter(PermissionsBroadcastUtils.ACTION_CHECK_PERMISSION), ContextCompat.RECEIVER_NOT_EXPORTED);
        // With every permission granted the scan starts at once; otherwise it waits for the user's
        // answer in onRequestPermissionsResult.
        if (PermissionReq.getDeniedPermissions(this, permissions).isEmpty()) {
            BluetoothUtil.getInstance().startScan(this);
        } else {
            requestMissingPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(permissionReceiver);
        super.onDestroy();
    }

    private void requestMissingPermissions() {
        // Only the still-denied permissions are asked for; when none remain, no dialog is shown.
        List<String> denied = PermissionReq.getDeniedPermissions(this, permissions);
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any refused permission in this answer sets the shared flag, whatever the request code.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                CurrentModeBean.isFirstDenyPermission = true;
            }
        }
        // The parameter shadows the field, so this.permissions rechecks the full set, not just the
        // answered ones.
        if (PermissionReq.getDeniedPermissions(this, this.permissions).isEmpty()) {
            BluetoothUtil.getInstance().startScan(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_btn_help) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (id == R.id.id_btn_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else {
            // Tab views are found by their position in TAB_IDS, and that position is the tab
            // index.
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == id) {
                    selectTab(i);
                }
            }
        }
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case 0:
                return new ColorChangeFragment();
            case 1:
                return new ModeFragment();
            case 2:
                return new StreamingFragment();
            case 3:
                return new TimingFragment();
            default:
                return new MoreFragment();
        }
    }

    private void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        // Example: moving from tab 0 to tab 2 the first time hides fragments[0], adds a new
        // StreamingFragment, then marks only the third tab view selected.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        // Each fragment is created once and then only shown or hidden, so it keeps its state
        // across tab switches.
        if (fragments[tab] == null) {
            fragments[tab] = createFragment(tab);
            transaction.add(R.id.id_fl_content, fragments[tab]);
        } else {
            transaction.show(fragments[tab]);
        }
        transaction.commit();
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        currentTab = tab;
    }
}
