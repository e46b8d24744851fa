package cn.dalrolix.upgrade;

import java.io.Serializable;

/**
 * 升级信息，调用传过来的传到UpgradeIntentService的信息都存到这里，与之相关方法的传参都是这个类
 */
public class Upgrade implements Serializable {
    /**
     * 下载的URL
     */
    public String downloadUrl;
    /**
     * 文件存放路径，包+文件全名
     */
    public String filePath;
    /**
     * 包名
     */
    public String packageName;

    /**
     * 是否显示通知
     */
    public boolean showNotice;

    /**
     * 通道id，用于Android8.0通知管理
     */
    public String channelId;

    /**
     * NotificationManager的唯一ID
     */
    public int managerId;

    /**
     * 通知上显示信息的标题
     */
    public String noticeTitle;

    /**
     * 通知上的小图标(R.mipmap.ic_launcher等)
     */
    public int smallIcon;
}
