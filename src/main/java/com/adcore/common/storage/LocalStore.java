/*
 * Keeps strings in the private preferences file "adcore_store". get returns "" for a missing key,
 * so use contains to tell an absent key from an empty value.
 */
package com.adcore.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStore {
    private final SharedPreferences prefs;

    public LocalStore(Context context) {
        prefs = context.getSharedPreferences("adcore_store", Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String get(String key) {
        return prefs.getString(key, "");
    }

    public void put(String key, String value) {
        // commit writes before it returns, and its success flag is ignored.
        prefs.edit().putString(key, value).commit();
    }
}
