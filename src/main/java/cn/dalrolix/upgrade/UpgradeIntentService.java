/*
 * Downloads the APK described by an Upgrade passed in the "upgrade" extra to filePath plus ".tmp",
 * on the IntentService worker thread, then either installs it or falls back to a browser download.
 * onHandleIntent streams the response to disk and posts MSG_UPGRADE to mHandler each time the
 * whole percentage rises. At the end it posts one MSG_INSTALL carrying the final
 * DownloadVersionState. The handler turns those messages into local broadcasts and optional
 * notifications through sendReceiverMsg, or calls doInstallApk. upgrade, currentSize and
 * fileTotalSize are shared between the worker thread and the handler, and each new intent
 * overwrites them.
 */
package cn.dalrolix.upgrade;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dalrolix.libutils.file.UtilsFile;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.system.UtilsOpenThird;
import cn.dalrolix.upgrade.UpgradeUtil.DownloadVersionState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * IntentService_耗时的异步操作都可以放在这里，如下载APP，下载完成后自动安装等
 */
public class UpgradeIntentService extends IntentService {
    private final static String TAG = "UpdateUtil";

    //更新进度条
    private final static int MSG_UPGRADE = 1;
    //安装apk
    private final static int MSG_INSTALL = 2;

    //传过来的升级资料
    private Upgrade upgrade;

    //已下载的大小
    private int currentSize;

    /**
     * Content-Length of the response, which is -1 when the server does not report it; below 100 no
     * percentage is computed.
     */
    private int fileTotalSize;

    private LocalBroadcastManager mLocalBroadcastManager;



    /**
     * The local broadcast manager is obtained here, before any intent is handled, because every
     * handler message ends in sendReceiverMsg, which uses it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        UtilsLog.d(TAG, "UpgradeIntentService：onCreate");
        //应用内广播
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    public UpgradeIntentService() {
        super("UpgradeIntentService");
        UtilsLog.d(TAG, "UpgradeIntentService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        UtilsLog.d(TAG, "UpgradeIntentService：onHandleIntent");
        // The caller must supply an Upgrade under the "upgrade" key, since every later step reads
        // its fields.
        upgrade = (Upgrade) intent.getSerializableExtra("upgrade");

        // The same service instance handles queued intents one after another, so the counters are
        // reset for each download.
        currentSize = 0;
        fileTotalSize = 0;
        InputStream is;
        FileOutputStream fos = null;
        // Last whole percentage reported, so a progress message is sent only when the percentage
        // increases, at most about one per percent.
        int lengthTemp = 0;

        //下载状态
        DownloadVersionState returnValue = DownloadVersionState.DOWNLOAD_COMPLETED;
        try {
            // Writing to a .tmp sibling means filePath itself only appears after doInstallApk
            // accepts the finished file and renames it.
            File file = new File(upgrade.filePath + ".tmp");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            UtilsFile.createFile(file.getAbsolutePath(), "");
            UtilsLog.d(TAG, "UpgradeIntentService：onHandleIntent:文件名称:" + file.getName());
            //获得更新后的URL
            URL url = new URL(upgrade.downloadUrl);
            //打开URL链接
            HttpURLConnection conn;
            if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                conn = (HttpsURLConnection) url.openConnection();
                UtilsLog.d(TAG, "UpgradeIntentService：onHandleIntent:HTTPS方式");
            } else {
                conn = (HttpURLConnection) url.openConnection();
                UtilsLog.d(TAG, "UpgradeIntentService：onHandleIntent:HTTP方式");
            }
            //设置超时
            conn.setConnectTimeout(15 * 1000);
            //不使用压缩编码
            conn.setRequestProperty("Accept-Encoding", "identity");
            UtilsLog.d(TAG, "UpgradeIntentService：onHandleIntent:fileTotalSize=" + fileTotalSize);
            conn.connect();
            // Read after connect(), so the earlier log line still shows the reset value 0.
            fileTotalSize = conn.getContentLength();
            //获取输入流
            is = conn.getInputStream();
            fos = new FileOutputStream(file);// 输出流，写入文件
            byte[] buff = new byte[1024];
            while (true) {
                int readByte = is.read(buff);
                // 读到文件结尾
                if (readByte < 0) {
                    break;
                }
                // 累计已下载大小
                currentSize = currentSize + readByte;
                // 文件长度未知或过小时不计算进度
                if (fileTotalSize >= 100) {
                    // Integer percentage; for example a total of 5000 gives a divisor of 50, so
                    // 1024 bytes read gives 20. A total under 100 would make the divisor 0, hence
                    // the guard above.
                    int per = (int) (currentSize / (fileTotalSize / 100));
                    if (per > lengthTemp) {
                        lengthTemp = (int) (currentSize / (fileTotalSize / 100));
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.obj = returnValue;
                            msg.what = MSG_UPGRADE;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                fos.write(buff, 0, readByte);
            }
        } catch (SocketException e) {
            UtilsLog.d(TAG, e.getMessage());
            returnValue = DownloadVersionState.NETWORK_ERROR;
        } catch (UnknownHostException e) {
            UtilsLog.d(TAG, e.getMessage());
            returnValue = DownloadVersionState.NETWORK_ERROR;
        } catch (IOException e) {
            UtilsLog.d(TAG, e.getMessage());
            returnValue = DownloadVersionState.BROWSER_DOWNLOAD;
        } catch (Exception e) {
            UtilsLog.d(TAG, e.getMessage());
            returnValue = DownloadVersionState.BROWSER_DOWNLOAD;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                } else {
                    // The output stream is null without any exception only if the try ended before
                    // it was opened, which is treated as a network failure.
                    if (returnValue == DownloadVersionState.DOWNLOAD_COMPLETED) {
                        // 文件流未创建，说明并未下载
                        returnValue = DownloadVersionState.NETWORK_ERROR;
                    }
                }
            } catch (Exception e) {
                // A failure while closing overrides any earlier state with IO_ERROR.
                returnValue = DownloadVersionState.IO_ERROR;
            }
        }
        UtilsLog.d(TAG, "UpgradeIntentService：onHandleIntent:returnValue=" + returnValue);
        Message msg = new Message();
        msg.obj = returnValue;
        msg.what = MSG_INSTALL;
        // Posted on every path, success or failure, so doInstallApk always runs once per intent on
        // the handler's thread.
        mHandler.sendMessage(msg);
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that runs the field initializer,
     * which is the thread constructing the service. Toasts and installs therefore happen there,
     * not on the worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPGRADE:
                    sendReceiverMsg(UpgradeUtil.RECEIVER_MSG_UPGRADE);
                    break;
                case MSG_INSTALL:
                    doInstallApk((DownloadVersionState) msg.obj);
                    break;
            }
        }

        ;
    };

    //主线程发送通知
    private void sendReceiverMsg(int msg) {
        try {
            // The action is packageName followed by the same text as
            // UpgradeUtil.ACTION_UPGRADE_SUFFIX, and receivers must register for exactly that
            // action. The extras are "current", "max" and "what".
            Intent intent = new Intent(upgrade.packageName + ".upgrade");
            // When the total is 0, current is forced to 0, so receivers see 0 of 0.
            if (fileTotalSize == 0) {
                intent.putExtra("current", 0);
            } else {
                intent.putExtra("current", currentSize);
            }
            intent.putExtra("max", fileTotalSize);
            intent.putExtra("what", msg);

            //发送应用内广播
            mLocalBroadcastManager.sendBroadcast(intent);

            //显示通知_Notification
            if (upgrade.showNotice) {
                UpgradeNotificationUtil.showNotificationProgress(this, upgrade, fileTotalSize, currentSize);
            }
        } catch (Exception e) {
            // Exceptions are only printed, so a failed broadcast or notification never stops the
            // handler from processing later messages.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UtilsLog.d(TAG, "UpgradeIntentService线程结束运行");
    }

    //浏览器下载
    private void browserDownload() {
        sendReceiverMsg(UpgradeUtil.RECEIVER_MSG_BROWSER);
        // Receivers are told about the fallback first, then the same download URL is handed to the
        // browser.
        UtilsOpenThird.browserDownload(this, upgrade.downloadUrl);
    }

    //安装
    private void doInstallApk(DownloadVersionState downloadVersionState) {
        UtilsLog.d(TAG, "doInstallApk");
        // Network and IO errors show a toast and then fall back to the browser. BROWSER_DOWNLOAD
        // falls back silently. DOWNLOAD_STOPPED only notifies receivers. Only DOWNLOAD_COMPLETED
        // reaches the install branch.
        if (downloadVersionState.equals(DownloadVersionState.NETWORK_ERROR)) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            browserDownload();
        } else if (downloadVersionState.equals(DownloadVersionState.IO_ERROR)) {
            Toast.makeText(this, "IO异常", Toast.LENGTH_SHORT).show();
            browserDownload();
        } else if (downloadVersionState.equals(DownloadVersionState.BROWSER_DOWNLOAD)) {
            browserDownload();
        } else if (downloadVersionState.equals(DownloadVersionState.DOWNLOAD_STOPPED)) {
            sendReceiverMsg(UpgradeUtil.RECEIVER_MSG_BROWSER);
        } else {

            //安装包不完整的处理
            File file = new File(upgrade.filePath + ".tmp");
            UtilsLog.d(TAG, "onPostExecute()下载的文件大小：" + file.length());
            long lengthNet = 148576;
            // A finished file shorter than this byte threshold is deleted and not installed. For
            // example, a 100000-byte download is removed and shows "IO异常", and
            // RECEIVER_MSG_INSTALL is still broadcast below.
            if (file.length() < lengthNet) {
                UtilsLog.d(TAG, "onPostExecute()下载完成,下载文件不符合");
                file.delete();
                Toast.makeText(this, "IO异常", Toast.LENGTH_SHORT).show();
            } else {
                file.renameTo(new File(upgrade.filePath)); // 下载完成存为正式文件
                UtilsLog.d(TAG, "onPostExecute()下载完成,请求安装");
                File packagePath = new File(upgrade.filePath);
                UtilsLog.d(TAG, "onPostExecute()安装包路径：" + packagePath);
                UtilsOpenThird.installApk(this, packagePath, upgrade.downloadUrl, upgrade.packageName);
            }

            // This broadcast is sent whether the file was installed or discarded.
            sendReceiverMsg(UpgradeUtil.RECEIVER_MSG_INSTALL);
        }
    }


}
