/*
 * Downloads one or more URLs to local files over HttpURLConnection, reporting status and a
 * combined percentage through the inherited sendMessage. A single url with filePath is appended to
 * downUrlList, then each entry is fetched in order into a sibling file ending in "tmp", which is
 * renamed over the target once the byte count matches. A target whose length already equals the
 * server's content length is skipped. Cancellation via mCancel, a short read or an exception ends
 * the run with false, and failures set DONE_RESULT and send FIAL.
 */
package cn.dalrolix.libtask.task;

import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * 文件下载，如果遇到比较大的文件,可以把网络超时时间设置大一点
 */
public class DownTask extends FileBaseTask<FileData> {

    public DownTask(FileData taskData) {
        super(taskData);
    }

    @Override
    public boolean process() {
        InputStream is = null;
        OutputStream os = null;
        long total = 0;
        int partTotal = 0;
        try {
            sendMessage(TaskStatus.FileStatus.START, 0);
            if (UtilsString.isNotBlank(mTaskData.url)
                    && UtilsString.isNotBlank(mTaskData.filePath)) {
                // The list is created lazily so a single url can go through the same multi-file
                // loop.
                if (mTaskData.downUrlList == null) {
                    mTaskData.downUrlList = new ArrayList<String>();
                }
                mTaskData.downUrlList.add(mTaskData.url);
            }
            for (int i = 0; i < mTaskData.downUrlList.size(); i++) {
                File file = null;
                // With a name for index i, filePath is treated as a directory; otherwise filePath
                // itself is the target file.
                if (mTaskData.fileNameList != null && mTaskData.fileNameList.size() > i) {
                    file = new File(mTaskData.filePath, mTaskData.fileNameList.get(i));
                } else {
                    file = new File(mTaskData.filePath);
                }
                URL url =  new URL(mTaskData.downUrlList.get(i));
                HttpURLConnection connection = null;
                // HttpsURLConnection is a subclass of HttpURLConnection, so both branches yield a
                // connection usable below.
                if (url.getProtocol().toUpperCase().equals("HTTPS")) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setConnectTimeout(mTaskData.connectTimeOut);
                // The read timeout is twice the configured value, in milliseconds.
                connection.setReadTimeout(mTaskData.readTimeout * 2);
                // Identity encoding keeps the body uncompressed, so getContentLength matches the
                // bytes actually read.
                connection.setRequestProperty("Accept-Encoding",
                        "identity");
                // This is -1 when the server sends no length; then the skip test never matches and
                // the size check below is bypassed.
                long totalDownload = connection.getContentLength();
                if (file.exists() && file.length() == totalDownload) {
                    UtilsLog.d(TAG, "---file.length=" + file.length() + ";total="
                            + totalDownload);
                    continue;
                } else {
                    // A non-empty leftover temp file is removed before it is written again.
                    File fTemp = new File(file.getAbsolutePath() + "tmp");
                    if (fTemp.exists() && fTemp.length() > 0) {
                        fTemp.delete();
                    }
                }

                is = connection.getInputStream();
                byte[] buf = new byte[2048];
                int count = 0;
                os = new FileOutputStream(file.getAbsolutePath() + "tmp");
                while ((count = is.read(buf)) != -1) {
                    // Cancellation returns without a status message; the finally block still
                    // closes both streams.
                    if (mCancel) {
                        return false;
                    }
                    os.write(buf, 0, count);
                    total += count;
                    partTotal += count;
                    if (totalDownload > 0) {
                        int process = (int) (total * 100 / totalDownload);
                        // partTotal counts bytes since the last report, so progress is sent about
                        // every 3% of the file rather than on every buffer.
                        int partPre = (int) (partTotal * 100 / totalDownload);
                        if (partPre >= 3) {
                            partTotal = 0;
                            // Each file contributes 100 to the sum, which is divided by the file
                            // count: with 2 URLs, file index 1 at 50% gives (50 + 100) / 2 = 75.
                            int allprocess = process + i * 100;
                            sendMessage(TaskStatus.FileStatus.START,
                                    allprocess / mTaskData.downUrlList.size());

                            UtilsLog.d(TAG,
                                    "download progress:" + allprocess
                                            / mTaskData.downUrlList.size());
                        }

                        // Reports exactly (i + 1) * 100 / n at the end of a file, since the 3%
                        // steps may not land on 100.
                        if (total == totalDownload) {
                            int allprocess = (i + 1) * 100;
                            sendMessage(TaskStatus.FileStatus.START,
                                    allprocess / mTaskData.downUrlList.size());

                            UtilsLog.d(TAG,
                                    "download progress:" + allprocess
                                            / mTaskData.downUrlList.size());
                        }
                    }
                }
                os.close();
                os = null;
                if (is != null) {
                    is.close();
                }
                // This is checked only when the length is known; a truncated body fails the whole
                // run and later URLs are not attempted.
                if (total != totalDownload && totalDownload != -1) {
                    mTaskData.retStatus = TaskStatus.FileStatus.DONE_RESULT;
                    sendMessage(TaskStatus.FileStatus.FIAL, 0);
                    return false;
                }
                File fileTemp = new File(file.getAbsolutePath() + "tmp");
                // The temp file replaces the target only after the size check has passed.
                fileTemp.renameTo(file);
                // The counters restart so each file's percentage is computed from zero.
                total = 0;
                partTotal = 0;
            }
            UtilsLog.d(TAG, "download complete");
            // Success is the value that NetBaseTask and OtherTask also use for retStatus.
            mTaskData.retStatus = ResStatus.Success;
            sendMessage(TaskStatus.FileStatus.COMPLETE, 0);
        } catch (IOException e) {
            e.printStackTrace();
            mTaskData.retStatus = TaskStatus.FileStatus.DONE_RESULT;
            sendMessage(TaskStatus.FileStatus.FIAL, 0);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            mTaskData.retStatus = TaskStatus.FileStatus.DONE_RESULT;
            sendMessage(TaskStatus.FileStatus.FIAL, 0);
            return false;
        } finally {
            // Closes whatever is still open after an early return or exception; os is set to null
            // after its normal close so it is not closed twice.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return true;
    }

}
