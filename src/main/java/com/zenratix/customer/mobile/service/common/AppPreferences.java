/*
 * Wraps one named private SharedPreferences file for string values. get returns "" for a missing
 * key, and put and remove write synchronously with commit, returning whether the write succeeded.
 */
package com.zenratix.customer.mobile.service.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences
{
    private final SharedPreferences prefs;

    public AppPreferences(Context context, String prefName)
    {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public String get(String key)
    {
        return prefs.getString(key, "");
    }

    public boolean remove(String key)
    {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.remove(key);
        return prefsPrivateEditor.commit();
    }

    public boolean put(String key, String value)
    {
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.putString(key, value);
        return prefsPrivateEditor.commit();
    }
}
