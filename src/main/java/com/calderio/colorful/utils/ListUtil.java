package com.calderio.colorful.utils;

import com.calderio.colorful.constants.Global;

import java.util.List;

/**
 * Tells the lamp kinds apart by their names: after the name prefix, "CT" marks a colour
 * temperature lamp and "W" a lamp with a white channel.
 */
public class ListUtil {
    public static boolean isContainsCCTDevice(List<String> names) {
        return containsModel(names, "CT");
    }

    public static boolean isContainsWDevice(List<String> names) {
        return containsModel(names, "W");
    }

    /**
     * Searches only the part after the prefix, so a rest of "RGBCTW" matches both kinds. A name
     * without the prefix never matches.
     */
    private static boolean containsModel(List<String> names, String model) {
        for (String name : names) {
            if (name != null && name.startsWith(Global.NAME_FILTER)
                    && name.substring(Global.NAME_FILTER.length()).contains(model)) {
                return true;
            }
        }
        return false;
    }
}
