/*
 * Wraps one SharedPreferences file named "useInfo" in static methods shared by the whole app. init
 * must run first with a Context; it stores the preferences and a single editor that every later
 * write reuses. put and get pick the typed accessor from the runtime type of the value or the
 * default, falling back to strings. Every write is applied asynchronously.
 */
package allen.zhuantou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharePreference存储 Object
 */

public class SPUtils {
    public static SharedPreferences.Editor editor;
    private static SharedPreferences sp;
    public static void init(Context context) {
        sp = context.getSharedPreferences("useInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
    }
    /**
     * Other types are stored as their toString text, so they read back only as a String; a null
     * object throws here.
     */
    public static void put(String key, Object object) {
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.apply();
    }
    public static Object get(String key, Object defaultObject) {
        // A null default matches no instanceof check and ends in the last branch, which returns
        // the stored String or null. The session lookups pass null to read a value this way.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return sp.getString(key, null);
        }
    }
    public static void remove(String key) {
        editor.remove(key);
        editor.apply();
    }
    public static void clear() {
        editor.clear();
        editor.apply();
    }

    public static boolean contains(String key) {
        return sp.contains(key);
    }
    public static Map<String, ?> getAll() {
        return sp.getAll();
    }
}
