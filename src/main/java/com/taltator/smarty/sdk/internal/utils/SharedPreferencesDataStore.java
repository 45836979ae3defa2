/*
 * Adapts Android SharedPreferences to the DataStore interface. Each read passes the key and
 * default straight through. edit() wraps one platform editor in an anonymous Editor whose staging
 * calls return the wrapper, so the calls chain. Staged changes reach the preferences only on
 * commit or apply: commit writes synchronously and returns whether it succeeded, while apply
 * returns at once and writes in the background.
 */
package com.taltator.smarty.sdk.internal.utils;

import android.content.SharedPreferences;

/**
 * DataStore over SharedPreferences. Every call goes straight to the preferences or their editor.
 */
public class SharedPreferencesDataStore implements DataStore {

    private SharedPreferences preferences;

    public SharedPreferencesDataStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public String getString(String key, String defValue) {
        // As with SharedPreferences itself, a key stored under another type makes these typed
        // getters throw ClassCastException rather than return the default.
        return preferences.getString(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    @Override
    public Editor edit() {
        // Each edit() call gets its own platform editor, and every wrapper method stages onto this
        // captured one, so changes from two separate edit() calls stay apart until each is
        // committed.
        final SharedPreferences.Editor editor = preferences.edit();
        return new Editor() {

            @Override
            public Editor clear() {
                // SharedPreferences carries out a clear before any puts staged on the same editor,
                // whatever order the calls were made in.
                editor.clear();
                return this;
            }

            @Override
            public Editor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            @Override
            public Editor putInt(String key, int value) {
                editor.putInt(key, value);
                return this;
            }

            @Override
            public Editor putBoolean(String key, boolean value) {
                editor.putBoolean(key, value);
                return this;
            }

            @Override
            public Editor putLong(String key, long value) {
                editor.putLong(key, value);
                return this;
            }

            @Override
            public Editor remove(String key) {
                editor.remove(key);
                return this;
            }

            @Override
            public boolean commit() {
                return editor.commit();
            }

            @Override
            public void apply() {
                editor.apply();
            }
        };
    }

}
