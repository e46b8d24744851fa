/*
 * Builds and posts the download-progress notification for an Upgrade, and builds the intent that
 * opens the downloaded APK for installation. showNotificationProgress gets a builder from
 * getNotificationBuilder, which on Android O and later first registers the channel named by
 * channelId. It then adds the progress bar and, when current equals total, a tap action from
 * getInstallIntent. All posting and cancelling goes through one NotificationManager cached
 * statically, keyed by Upgrade.managerId, so each update replaces the previous notification.
 */
package cn.dalrolix.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Notification工具
 */

public class UpgradeNotificationUtil {
    /**
     * Filled on the first call from whichever Context arrives first and reused afterwards.
     */
    private static NotificationManager manager;

    /**
     * 获取Manager
     * @param context
     */
    private static NotificationManager getManager(Context context){
        if(manager==null){
            //NotificationManager是一个系统Service，必须通过 getSystemService() 方法来获取
            manager = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * 获取NotificationCompat.Builder对象
     * @param context
     * @param upgrade
     * @param fileTotalSize
     * @param currentSize
     * @return
     */
    private static NotificationCompat.Builder getNotificationBuilder(Context context, Upgrade upgrade,int fileTotalSize,int currentSize){

        //构建一个渠道
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This runs on every progress update. The channel id comes from the Upgrade, and the
            // channel's visible name is the app's package name.
            NotificationChannel mChannel = new NotificationChannel(upgrade.channelId, context.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            //锁屏上不显示通知内容
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            //通知栏提示音设置
            mChannel.setSound(null, null);
            //获取所属群组
            mChannel.getGroup();
            //是否绕过"请勿打扰模式"
            mChannel.setBypassDnd(false);
            getManager(context).createNotificationChannel(mChannel);
        }

        //下载进度
        String progressStr = "--";
        // Same integer percentage as the service. A total below 100, including -1 for an unknown
        // length, leaves the text as "--%". For example, a total of 5000 and a current of 2500
        // give 50%.
        if(fileTotalSize>=100) {
            int per = (int) (currentSize / (fileTotalSize / 100));
            DecimalFormat decimalFormat=new DecimalFormat("#");
            progressStr = decimalFormat.format(per);
        }
        //通知的不同属性，建造者模式
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,upgrade.channelId)
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentTitle(upgrade.noticeTitle)
                .setContentText(progressStr+"%")
                .setSmallIcon(upgrade.smallIcon);

        return builder;
    }

    /**
     * 进度条方式发送通知
     * @param context
     * @param upgrade
     * @param fileTotalSize
     * @param currentSize
     */
    public static void showNotificationProgress(Context context, Upgrade upgrade, int fileTotalSize, int currentSize) {

        //获取构造器
        NotificationCompat.Builder builder = getNotificationBuilder(context, upgrade, fileTotalSize, currentSize);
        //开启取消通知入口
        builder.setOnlyAlertOnce(true);
        builder.setDefaults(8);
        //设置进度
        builder.setProgress(fileTotalSize,currentSize,false);

        // Equal totals, such as 5000 of 5000, mark the download as finished, so the text changes
        // and tapping opens the installer. A total and current of 0 also match.
        if(fileTotalSize==currentSize) {
            builder.setContentText("点击安装");
            Intent installIntent = getInstallIntent(context, new File(upgrade.filePath), upgrade.packageName);
            if (installIntent != null) {
                // Request code 0 is used, and FLAG_IMMUTABLE is added from Android M on.
                PendingIntent pi = PendingIntent.getActivity(context, 0, installIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                builder.setContentIntent(pi);
            }
        }

        //调用系统服务发出通知
        getManager(context).notify(upgrade.managerId, builder.build());
    }

    /**
     * 清除信息通知
     * @param context
     * @param managerId 通知ID
     */
    public static void cancleNotification(Context context,int managerId) {
        // Removes the notification posted under the same managerId used in
        // showNotificationProgress.
        getManager(context).cancel(managerId);
    }

    /**
     * 获取安装App的意图
     * @param context
     * @param file
     * @return
     */
    public static Intent getInstallIntent(Context context,File file,String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N a file URI cannot be passed to another app, so a FileProvider content
            // URI with read permission is used. Older versions take the file URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getUriForFile throws when no provider with this authority covers the file. The
                // catch below then returns null, and the caller simply skips the tap action.
                Uri contentUri = FileProvider.getUriForFile(context, packageName + ".provider", file);//packageName+".provider"为FileProvider的authority
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
