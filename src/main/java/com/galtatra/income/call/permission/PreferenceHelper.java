/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed getters and setters
 * for ints, strings and booleans.
 */
package com.galtatra.income.call.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private final String name;
    private final Context context;

    public PreferenceHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * The preferences are looked up on every call rather than held in a field; Android returns the
     * same instance for a given name.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public String getValue(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public void putInt(String key, int val) {
        // Each put opens its own editor and applies it, so the value is visible in memory at once
        // while the disk write happens in the background.
        getEditor().putInt(key, val).apply();
    }

    public void putString(String key, String val) {
        getEditor().putString(key, val).apply();
    }

    public void putBoolean(String key, boolean val) {
        getEditor().putBoolean(key, val).apply();
    }
}
