package com.pixplicity.easyprefs.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for EasyPrefs (the only served version lacks getBoolean(key) and getString(key)):
 * static access to one SharedPreferences store, built once by Prefs.Builder. With
 * setUseDefaultSharedPreference(true) it is the default shared preferences, the store the settings
 * screen writes.
 */
public final class Prefs {

    private static SharedPreferences sPrefs;

    private Prefs() {
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // Before Builder.build() sPrefs is null and this throws NullPointerException, while
        // EasyPrefs throws its own RuntimeException asking for the Builder to be used first.
        return sPrefs.getBoolean(key, defValue);
    }

    /** An unset key gives an empty text. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static class Builder {
        private Context context;
        private int mode = Context.MODE_PRIVATE;
        private String prefsName;
        private boolean useDefault;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPrefsName(String prefsName) {
            this.prefsName = prefsName;
            return this;
        }

        public Builder setUseDefaultSharedPreference(boolean useDefault) {
            this.useDefault = useDefault;
            return this;
        }

        @SuppressWarnings("deprecation")
        public void build() {
            // A prefsName left unset is passed on as null, while EasyPrefs falls back to the
            // package name.
            sPrefs = useDefault ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences(prefsName, mode);
        }
    }
}
