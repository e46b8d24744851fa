/*
 * Each call opens the named preferences file in private mode and reads or writes one key. The same
 * file name leads to the same store, so reads see values saved by earlier calls.
 */
package cn.dalrolix.libutils.prefer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access by file name and key. The String variants take a flag: true writes at
 * once (commit), false in the background (apply).
 */
public class UtilsPreferences {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return get(context, file).getBoolean(key, defValue);
    }

    /**
     * Boolean, int and long saves use apply: reads see the value at once, but the disk write
     * finishes later.
     */
    public static void saveBoolean(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String file, String key, int value) {
        get(context, file).edit().putInt(key, value).apply();
    }

    public static void saveLong(Context context, String file, String key, long value) {
        get(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue, boolean commit) {
        return get(context, file).getString(key, defValue);
    }

    public static void saveString(Context context, String file, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = get(context, file).edit().putString(key, value);
        // commit writes synchronously and reports success, which is ignored here. apply returns at
        // once and writes in the background, so pass true only when the value must be on disk
        // before going on.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
