/*
 * Forwards to android.util.Log at debug, info and error level, and at warn level for mark. Every
 * call checks UtilsConfig.DEBUG first, so nothing is logged while it is false.
 */
package cn.dalrolix.libutils.log;

import android.util.Log;

import cn.dalrolix.libutils.UtilsConfig;

/**
 * android.util.Log wrapper; prints only while UtilsConfig.DEBUG is set.
 */
public class UtilsLog {

    public static void d(String tag, String msg) {
        if (UtilsConfig.DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (UtilsConfig.DEBUG) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (UtilsConfig.DEBUG) Log.e(tag, msg);
    }

    //标记日志：两段信息分两行输出
    public static void mark(String tag, String msg, String detail) {
        if (UtilsConfig.DEBUG) Log.w(tag, msg + "\n" + detail);
    }
}
