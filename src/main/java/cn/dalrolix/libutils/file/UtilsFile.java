/*
 * Writes UTF-8 text to a path, and clears WebView cookies, cache and folder contents. clearWebView
 * empties the webcache folder through the recursive deleteFolder, which keeps the folder itself.
 */
package cn.dalrolix.libutils.file;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

public class UtilsFile {

    /**
     * 创建文件并写入内容，已有文件被覆盖
     */
    public static boolean createFile(String path, String content) {
        // Opening the stream truncates any existing file. Every failure, a null content included,
        // is printed and turns into false.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(content.getBytes("utf-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清除WebView的Cookie和缓存；webView为空时只清除Cookie和缓存目录
     */
    public static void clearWebView(Context context, WebView webView) {
        if (webView != null) {
            webView.clearCache(true);
        }
        CookieManager.getInstance().removeAllCookies(null);
        deleteFolder(UtilsPath.getWebViewCache(context));
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    public static void deleteFolder(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFolder(file.getPath());
            }
            // The recursive call empties a subdirectory first, so delete() on it finds the
            // directory already empty.
            file.delete();
        }
    }
}
