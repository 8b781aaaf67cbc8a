package com.renridor;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources are those of the app's chosen language.
 */
public class CEHLContextWrapper extends ContextWrapper {

    public CEHLContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        Locale.setDefault(locale);
        config.setLocale(locale);
        return new CEHLContextWrapper(context.createConfigurationContext(config));
    }
}
