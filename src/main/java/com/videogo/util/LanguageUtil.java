/*
 * Reads the locale from a Configuration and applies a chosen locale to Resources and to the
 * process default. getConfigLocale covers both the single locale field used before API 24 and the
 * locale list used from API 24 on.
 */
package com.videogo.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The app's language: the locale a configuration carries, and putting a locale into the app's
 * resources.
 */
public final class LanguageUtil {

    private LanguageUtil() {
    }

    /**
     * The first locale of the configuration (the system's language), or the default locale when it
     * has none.
     */
    @SuppressWarnings("deprecation")
    public static Locale getConfigLocale(Configuration config) {
        Locale locale = null;
        if (config != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                // An empty list leaves locale null, so Locale.getDefault() is returned.
                if (!config.getLocales().isEmpty()) {
                    locale = config.getLocales().get(0);
                }
            } else {
                locale = config.locale;
            }
        }
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Makes the resources give their strings in the locale's language, and makes the locale the
     * process default (dates and numbers).
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Resources resources, Locale locale) {
        if (resources == null || locale == null) {
            return;
        }
        // Process-wide: this changes date and number formatting everywhere, not just in these
        // resources.
        Locale.setDefault(locale);
        // Works on a copy so that the resources' own configuration is only changed through
        // updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
