/*
 * Builds a context whose resources use the language stored in preferences, by copying the current
 * configuration and setting its locale; an empty stored value returns the given context itself.
 */
package ui;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language kept in "stblanguagepref", else leaves the context as it is.
 */
public final class LocaleContextHelper {

    public static Context wrap(Context context) {
        String language = context.getSharedPreferences("stblanguagepref", Context.MODE_PRIVATE).getString("stblanguagepref_name", "");
        if (language.isEmpty()) {
            return context;
        }
        // A copy is made so the configuration of the given context is not changed in place.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // The stored string is used as a language code, for example "fr".
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
