/*
 * Switches the activity's resources and the default locale to English, then later puts back the
 * locale that was active before. applyEnglish saves the previous locale and sets englishApplied.
 * restoreLocale acts only when that flag is set and clears both fields on success, so the calls
 * are expected in apply-then-restore order.
 */
package com.calrenor.account;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleManager {
    private static LocaleManager instance;
    private boolean englishApplied;
    private Locale previousLocale;
    private Locale englishLocale = Locale.ENGLISH;

    private LocaleManager() {
    }

    public static LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    public boolean isEnglishApplied() {
        return englishApplied;
    }

    public void restoreLocale(Activity activity) {
        if (englishApplied) {
            if (previousLocale != null) {
                Locale.setDefault(previousLocale);
                Configuration config = new Configuration();
                config.locale = previousLocale;
                try {
                    activity.getResources().updateConfiguration(config, null);
                    englishApplied = false;
                    previousLocale = null;
                } catch (Exception e) {

                }
            }
        }
    }

    public void applyEnglish(Activity activity) {
        Locale currentLocale = activity.getResources().getConfiguration().locale;
        // Locale.ENGLISH has no country, so a current locale of en_US still differs and is
        // replaced by plain English.
        if (!englishLocale.equals(currentLocale)) {
            Locale.setDefault(englishLocale);
            // Read from the configuration, which still holds the old locale because only the
            // default was changed above.
            previousLocale = activity.getResources().getConfiguration().locale;
            Configuration config = new Configuration();
            config.locale = englishLocale;
            try {
                activity.getResources().updateConfiguration(config, null);
                // Set only when updateConfiguration succeeds, so restoreLocale ignores a switch
                // whose update threw.
                englishApplied = true;
            } catch (Exception e) {

            }
        }
    }
}
