/*
 * Reads and writes string values in the app's private preferences file named telmeLix.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    private final SharedPreferences preferences;

    private PreferencesManager(Context context) {
        preferences = context.getSharedPreferences("telmeLix", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        // Each call builds a new manager on the application context, so no activity is held.
        return new PreferencesManager(context.getApplicationContext());
    }

    public void setStringValue(String key, String value) {
        // apply() writes to disk in the background, but getStringValue sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
