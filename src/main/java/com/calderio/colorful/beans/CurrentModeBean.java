package com.calderio.colorful.beans;

import android.content.Context;
import android.content.SharedPreferences;

import com.calderio.colorful.constants.Global;

/**
 * The app's stored settings, kept in the SharedPreferences file Global.SharedPreferencesKey.
 */
public class CurrentModeBean {
    /**
     * Set once the user has denied a permission, so screens stop asking again.
     */
    public static boolean isFirstDenyPermission;

    /**
     * Every setting lives in this one private file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Global.SharedPreferencesKey, Context.MODE_PRIVATE);
    }

    public static boolean getFirstEnter(Context context) {
        // False until saveFirstEnter stores a value.
        return preferences(context).getBoolean(Global.FIRST_ENTER, false);
    }

    public static void saveFirstEnter(Context context, boolean firstEnter) {
        preferences(context).edit().putBoolean(Global.FIRST_ENTER, firstEnter).apply();
    }

    public static int getSkin(Context context) {
        // 0 when no skin is stored.
        return preferences(context).getInt(Global.SKIN, 0);
    }

    /**
     * The stored customised colours, or the given defaults when none are stored.
     */
    public static int[] getCustomColors(Context context, int[] defaults) {
        String stored = preferences(context).getString(Global.CUSTOM_COLOR_LIST, null);
        if (stored == null) {
            return defaults;
        }
        // Stored as comma-separated integers: "-65536,-16711936" gives two colours. A malformed
        // part throws NumberFormatException.
        String[] parts = stored.split(",");
        int[] colors = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            colors[i] = Integer.parseInt(parts[i]);
        }
        return colors;
    }

    /**
     * The stored customised angles; empty when none are stored, so the caller keeps its defaults.
     */
    public static double[] getCustomDegree(Context context) {
        String stored = preferences(context).getString(Global.CUSTOM_DEGREE_LIST, null);
        if (stored == null) {
            return new double[0];
        }
        // Same comma-separated form as the colours, parsed as doubles. A malformed part throws
        // NumberFormatException.
        String[] parts = stored.split(",");
        double[] degrees = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            degrees[i] = Double.parseDouble(parts[i]);
        }
        return degrees;
    }

    public static void saveCustomDegree(Context context, double[] degrees) {
        // Writes the form getCustomDegree reads, so {30.0, 90.5} becomes "30.0,90.5".
        StringBuilder builder = new StringBuilder();
        for (double degree : degrees) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(degree);
        }
        // apply writes to disk in the background, but later reads see the new value at once.
        preferences(context).edit().putString(Global.CUSTOM_DEGREE_LIST, builder.toString()).apply();
    }
}
