/*
 * Declares string constants shared across the app as interface fields, which are implicitly
 * public, static and final. The color fragment compares two of the channel identifiers, WINUNITE
 * and STAR_LIGHT_CHANNEL, to pick layout and command variants.
 */
package com.calderio.colorful.constants;

public interface Global {

    String SharedPreferencesKey = "SmartLedApp";
    String DUO_CO_STRIP_CHANNEL = "duoCoStrip";
    String LEDODM = "ledodm";
    String CUSTOM_DEGREE_LIST = "custom_degree_list";
    String CUSTOM_COLOR_LIST = "custom_color_list";
    String RGB_PLAY = "rgbPlay";
    String SMARTLED_CHANNEL="smartled";
    String SMARTLED_NEW_CHANNEL="smartledNew";
    String STAR_LIGHT_CHANNEL="astronautLamp";
    String NOWYEY_CHANNEL="nowyey";
    String WINUNITE="winunite";

    String E_HOME_LIGHT="eHomeLight";

    String IS_AUTO_CONNECT="is_auto_connect";
    String NAME_FILTER = "ELK-";
    String NAME_BROADCAST_FILTER = "ELK_";
    String NAME_WAVY_FILTER = "ELK~";

    String FIRST_ENTER = "first_enter";

    String FIST_BULLETIN = "first_bulletin";
    String SKIN = "skin";

}
