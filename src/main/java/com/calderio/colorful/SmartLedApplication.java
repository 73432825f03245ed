/*
 * Stores the Application in a static field during onCreate, so later code without a Context can
 * fetch the app context.
 */
package com.calderio.colorful;

import android.app.Application;
import android.content.Context;

public class SmartLedApplication extends Application {
    private static SmartLedApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContextObject() {
        return instance.getApplicationContext();
    }
}
