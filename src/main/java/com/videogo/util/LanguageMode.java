/*
 * Captures a context's display locale once, when constructed, and reports its language code. Later
 * configuration changes are not reflected.
 */
package com.videogo.util;

import android.content.Context;

import java.util.Locale;

/**
 * The language the screens are shown in, read from the context's resources when made.
 */
public class LanguageMode {

    private final Locale locale;

    public LanguageMode(Context context) {
        locale = LanguageUtil.getConfigLocale(context.getResources().getConfiguration());
    }

    /**
     * The ISO 639 language code in lower case, e.g. "en", "it", "zh".
     */
    public String getLanguage() {
        return locale.getLanguage().toLowerCase(Locale.ENGLISH);
    }
}
