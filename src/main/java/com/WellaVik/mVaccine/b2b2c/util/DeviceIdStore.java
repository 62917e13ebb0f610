package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.SharedPreferences;

// Device id and banner counters kept in the preferences; decode/getString/clear are
// string-hiding helpers that hand back the text they are given.
public final class DeviceIdStore {
    private static final String PREFS = "mvaccine_device";

    public static String decode(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }

    public static String clear(String s) {
        return s;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDeviceId(Context context) {
        return prefs(context).getString("device_id", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        prefs(context).edit().putString("device_id", deviceId).apply();
    }

    public static int getCount(Context context) {
        return prefs(context).getInt("banner_count", 1);
    }

    public static int getLastIndex(Context context) {
        return prefs(context).getInt("banner_last_index", 0);
    }

    public static void setLastIndex(Context context, int index) {
        prefs(context).edit().putInt("banner_last_index", index).apply();
    }
}
