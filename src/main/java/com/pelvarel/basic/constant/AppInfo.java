package com.pelvarel.basic.constant;

import android.content.pm.PackageInfo;

import com.pelvarel.basic.BaseApplication;

/**
 * Version of the installed app, read from its package on first use; sent with requests and to H5
 * pages.
 */
public class AppInfo {
    public static String VersionName;
    public static int VersionCode;
    //来源渠道
    public static String Channel;

    static {
        try {
            // Needs BaseApplication.mContext set before AppInfo is first touched.
            PackageInfo info = BaseApplication.mContext.getPackageManager().getPackageInfo(BaseApplication.mContext.getPackageName(), 0);
            VersionName = info.versionName;
            VersionCode = info.versionCode;
        } catch (Exception e) {
            // On failure VersionName stays null and VersionCode 0. No exception leaves the static
            // block.
            e.printStackTrace();
        }
    }
}
