/*
 * Resolves one locale from the default preferences and applies it two ways: as a new configuration
 * context for the base context, and by rewriting each new activity's resources in place.
 */
package com.zalvivia.league.util.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Puts the app in its language: the one saved under Constants.SP_LANGUAGE / SP_COUNTRY, or else the
 * system's. App applies it to its base context, and its activities through {@link #callbacks}.
 */
public class MultiLanguageUtils {

    /**
     * Only onActivityCreated does any work; the other callbacks are left empty.
     */
    public static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Resources resources = activity.getResources();
            Configuration configuration = resources.getConfiguration();
            // This runs inside the activity's super.onCreate and changes the resources' own
            // configuration object. Layouts inflated after that point read strings in the saved
            // locale.
            configuration.setLocale(getAppLocale(activity));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static Context attachBaseContext(Context context) {
        // Works on a copy, so the original context's resources keep their configuration.
        // createConfigurationContext returns a separate Context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getAppLocale(context));
        return context.createConfigurationContext(configuration);
    }

    private static Locale getAppLocale(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String language = preferences.getString(Constants.SP_LANGUAGE, "");
        // No saved language means the app follows the system.
        if (TextUtils.isEmpty(language)) {
            // Resources.getSystem() gives the device locale, not the app context's locale, which
            // may already be overridden.
            return Resources.getSystem().getConfiguration().locale;
        }
        // The country defaults to "": "en" with no country gives plain English, while "zh" with
        // "TW" gives zh_TW.
        return new Locale(language, preferences.getString(Constants.SP_COUNTRY, ""));
    }
}
