/*
 * Reads and writes SharedPreferences through the Context held by BaseApp, so every call needs
 * BaseApp.onCreate to have run first.
 */
package app.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.lib.base.core.BaseApp;

public final class SpUtil {
    /**
     * name is the preferences file, null for the app's default file.
     */
    private static SharedPreferences preferences(String name) {
        Context context = BaseApp.getInstance();
        // For null this is the package name plus "_preferences", the file Android's default shared
        // preferences use.
        return context.getSharedPreferences(name == null ? context.getPackageName() + "_preferences" : name,
                Context.MODE_PRIVATE);
    }

    public static Object get(String name, String key, Object defaultValue) {
        // getAll keeps each value's stored type, so after put(null, "k", 5) a get(null, "k", 0)
        // gives the Integer 5; the default comes back only when the key is absent.
        Object value = preferences(name).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void put(String name, String key, int value) {
        // apply updates memory at once and writes the file later, so a following get already sees
        // the value.
        preferences(name).edit().putInt(key, value).apply();
    }
}
