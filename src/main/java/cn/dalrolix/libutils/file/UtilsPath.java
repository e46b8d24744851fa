package cn.dalrolix.libutils.file;

import android.content.Context;

import java.io.File;

/**
 * App storage directories, each returned with a trailing separator and created on first use.
 */
public class UtilsPath {

    /**
     * The directory is under getFilesDir, so it is private to the app. mkdirs runs on every call,
     * so a directory deleted in between is recreated.
     */
    private static String getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly, e.g. getFilePath(c) +
        // "a.apk".
        return dir.getAbsolutePath() + File.separator;
    }

    //图片目录
    public static String getImgPath(Context context) {
        return getDir(context, "image");
    }

    //下载文件目录
    public static String getFilePath(Context context) {
        return getDir(context, "file");
    }

    //WebView缓存目录
    public static String getWebViewCache(Context context) {
        return getDir(context, "webcache");
    }
}
