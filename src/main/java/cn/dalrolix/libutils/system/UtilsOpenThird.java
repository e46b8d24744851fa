/*
 * Starts other apps: a browser for a URL, or the installer for a downloaded APK, with the browser
 * as fallback when no install intent can be built.
 */
package cn.dalrolix.libutils.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import cn.dalrolix.upgrade.UpgradeNotificationUtil;

/**
 * Hands files and links to other apps.
 */
public class UtilsOpenThird {

    //浏览器打开下载地址
    public static void browserDownload(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a Context that is not an Activity start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //安装apk（packageName + ".provider"的FileProvider），无法安装时改用浏览器下载
    public static void installApk(Context context, File apk, String downloadUrl, String packageName) {
        Intent intent = UpgradeNotificationUtil.getInstallIntent(context, apk, packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            browserDownload(context, downloadUrl);
        }
    }
}
