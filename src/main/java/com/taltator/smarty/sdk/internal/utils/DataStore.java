/*
 * Declares a string-keyed store with typed reads, each of which takes a fallback value. Changes go
 * through an Editor whose setters return the Editor so calls chain, and they end in commit, which
 * returns a boolean, or apply.
 */
package com.taltator.smarty.sdk.internal.utils;

public interface DataStore {


    boolean contains(String key);

    String getString(String key, String defValue);


    int getInt(String key, int defValue);


    boolean getBoolean(String key, boolean defValue);


    long getLong(String key, long defValue);


    Editor edit();


    interface Editor {

        Editor clear();

        Editor putString(String key, String value);

        Editor putInt(String key, int value);

        Editor putBoolean(String key, boolean value);

        Editor putLong(String key, long value);

        Editor remove(String key);

        boolean commit();

        void apply();
    }

}
