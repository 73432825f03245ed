package com.calderio.colorful.utils;

import java.util.Locale;

public class LanguageUtil {
    public static final int CN_MODE = 0;
    public static final int EN_MODE = 1;
    public static final int JP_MODE = 2;

    /**
     * The language of the default locale: Chinese, Japanese, or English for any other.
     */
    public static int getMode() {
        // Only the language is checked, so both zh-CN and zh-TW give CN_MODE.
        String language = Locale.getDefault().getLanguage();
        if ("zh".equals(language)) {
            return CN_MODE;
        }
        if ("ja".equals(language)) {
            return JP_MODE;
        }
        return EN_MODE;
    }
}
