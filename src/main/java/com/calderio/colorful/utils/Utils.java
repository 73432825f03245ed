package com.calderio.colorful.utils;

import com.calderio.colorful.adapter.ColorSelectorAdapter;

public class Utils {
    /**
     * The privacy policy page of the given channel.
     */
    public static String getPrivacyPolicyUrl(String channel) {
        // The channel is used as is, as the page's file name before ".html".
        return "https://www.brightlamp.example/privacy/" + channel + ".html";
    }

    /**
     * Music is shown in the first customised colour.
     */
    public static int getMusicSingleColor() {
        return ColorSelectorAdapter.getColor(ColorSelectorAdapter.COLOR_CUSTOMIZED, 0);
    }
}
