package com.calderio.colorful.utils;

import android.content.Context;
import android.content.Intent;

public class PermissionsBroadcastUtils {
    public static final String ACTION_CHECK_PERMISSION = "com.calderio.colorful.action.CHECK_PERMISSION";

    /**
     * Asks the main screen, inside this app only, to request the missing permissions.
     */
    public static void sendCheckPermissionBroadcast(Context context) {
        // setPackage limits delivery to this app's receivers.
        context.sendBroadcast(new Intent(ACTION_CHECK_PERMISSION).setPackage(context.getPackageName()));
    }
}
