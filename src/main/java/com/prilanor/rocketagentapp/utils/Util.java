/*
 * Wraps the app's private preferences file: objects are stored as Gson JSON under a key and read
 * back through the same TypeToken. Each getInstance call builds a new wrapper, and writes use
 * apply, so they are saved in the background.
 */
package com.prilanor.rocketagentapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Reads and writes the app's SharedPreferences (Constants.SHARED_PREF_NAME), objects as Gson JSON.
 */
public class Util {

    private final SharedPreferences prefs;

    private Util(Context context) {
        prefs = context.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static Util getInstance(Context context) {
        return new Util(context);
    }

    public <T> T pickGsonObject(String key, TypeToken<T> typeToken) {
        // A missing key reads as null, since Gson returns null for null text.
        return new Gson().fromJson(prefs.getString(key, null), typeToken.getType());
    }

    public <T> void putGsonObject(String key, T object, TypeToken<T> typeToken) {
        setString(key, new Gson().toJson(object, typeToken.getType()));
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void removePrefs(String key) {
        prefs.edit().remove(key).apply();
    }
}
