/*
 * Keeps user strings in one private SharedPreferences file, wancms_user_info, through a shared
 * instance. Writes use apply, so they return at once and are saved to disk in the background.
 */
package com.melsara.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUserInfoManager {

    private static SaveUserInfoManager instance;
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        sp = context.getSharedPreferences("wancms_user_info", Context.MODE_PRIVATE);
    }

    public static SaveUserInfoManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the long-lived instance
            // never holds an activity.
            instance = new SaveUserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    // "" for a missing key: callers call equals on the result.
    public String get(String key) {
        return sp.getString(key, "");
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
