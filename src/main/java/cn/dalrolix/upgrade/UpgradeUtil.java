/*
 * Shared constants for the upgrade flow: the broadcast action suffix, the "what" codes carried in
 * the service's broadcasts, and the states a download can end in.
 */
package cn.dalrolix.upgrade;

/**
 * 升级工具_Util
 */

public class UpgradeUtil {

    /**
     * Appended to Upgrade.packageName to form the local broadcast action.
     */
    public static final String ACTION_UPGRADE_SUFFIX = ".upgrade";

    /**
     * 接收到的消息，下载进度更新
     */
    public static int RECEIVER_MSG_UPGRADE = 100000;

    /**
     * 接收到的消息，安装apk
     */
    public static int RECEIVER_MSG_INSTALL = 100001;

    /**
     * 接收到的消息，通过浏览器下载
     */
    public static int RECEIVER_MSG_BROWSER = 100002;


    // 下载状态
    public enum DownloadVersionState {
        NETWORK_ERROR, // 网络错误
        IO_ERROR, // IO错误
        DOWNLOAD_STOPPED, // 下载中断
        DOWNLOAD_COMPLETED, // 下载完成
        BROWSER_DOWNLOAD // 浏览器下载
    }

}
