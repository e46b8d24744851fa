/*
 * Downloads the file behind a web view download request into the app's file directory on a
 * background thread and reports to an optional Listener. A request first resolves a local file
 * name from the Content-Disposition header or the URL path, checks that the name stays inside the
 * base directory, and skips the transfer when an existing file is at least as long as the reported
 * length. Listener calls come in order: onStart and onGetFilePath on the calling thread, then
 * onProgressChanged and one final onComplete posted through BaseApplication.runOnMainThread. The
 * listener is the only state the worker thread shares with the caller.
 */
package com.pelvarel.basic.file;

import android.net.Uri;
import android.text.TextUtils;

import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.string.UtilsString;

import com.pelvarel.basic.BaseApplication;
import com.tencent.smtt.sdk.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDownListener implements DownloadListener {

    /**
     * Null when built with the no-argument constructor; every callback checks it first.
     */
    private Listener mListener;

    public MyDownListener() {

    }

    public MyDownListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // userAgent and mimeType are ignored; only the URL, header and length decide the file and
        // whether to download.
        download(url, contentDisposition, contentLength);
    }

    private void download(String url, String contentDisposition, long contentLength) {

        File file = getFile(contentDisposition, url);
        // When no file inside the base directory can be resolved, no callback is made at all, so
        // the listener never hears of the request.
        if (file == null) return;
        if (mListener != null) {
            mListener.onStart();
            mListener.onGetFilePath(url, file.getAbsolutePath());
        }

        // A zero or negative contentLength makes any existing file count as complete; otherwise an
        // existing shorter file, such as 900 of 1000 bytes, is fetched again.
        if (file.exists() && file.length() >= contentLength) {//---已下载
            final String filePath = file.getAbsolutePath();
            if (mListener != null)
                BaseApplication.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onComplete(filePath);
                    }
                });
            return;
        }

        try {
            doDownLoad(url, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void doDownLoad(final String urlStr, final File file) throws IOException {
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url = new URL(urlStr);
                    URLConnection conn = url.openConnection();
                    InputStream inputStream = conn.getInputStream();
                    int length = conn.getContentLength();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    int readLength = 0;
                    // Removes a partial file left by an earlier attempt before the stream
                    // recreates it.
                    if (file.exists()) file.delete();
                    OutputStream outStream = new FileOutputStream(file.getAbsolutePath());
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        readLength += len;
                        if (length > 0) {
                            // Multiplying by 100L does the math in long so large reads don't
                            // overflow int; for example 512 of 2048 bytes gives 51200 / 2048 = 25.
                            // Progress is only reported when the server sends a positive length.
                            int currentProgress = (int) ((readLength * 100L) / length);
                            progressChanged(currentProgress);
                        }
                    }

                    outStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed transfer leaves no file behind, which is how the finally block
                    // tells failure from success.
                    if (file.exists()) file.delete();
                } finally {
                    // Runs after success or failure, so onComplete is posted once per transfer,
                    // with an empty path when the file was removed.
                    final String filePath = file.exists() ? file.getAbsolutePath() : "";
                    if (mListener != null)
                        BaseApplication.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onComplete(filePath);
                            }
                        });
                }
            }
        }).
                start();
    }

    /**
     * Posts one update per buffer read, so the same percentage can arrive several times in a row.
     */
    private void progressChanged(final int progress) {
        if (mListener != null)
            BaseApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onProgressChanged(progress);
                }
            });
    }

    private String getFileName(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) return "";
        // Matches "filename=" in any case, keeps the name's case and stops at a quote or ";".
        String regex = ".*filename=\"?([^\";]*)\"?";
        // The leading greedy .* makes find use the last "filename=" in the header; for attachment;
        // filename="a.pdf" the group is a.pdf, and a "filename*=" part does not match because of
        // the star.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(contentDisposition);
        if (matcher.find()) return matcher.group(1).trim();
        return "";
    }

    private File getFile(String contentDisposition, String url) {
        try {
            String fileName = getFileName(contentDisposition);
            if (TextUtils.isEmpty(fileName)
                    && !TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // Falls back to the last path segment: for a URL path /files/app.apk the name
                // becomes app.apk, and query text is not part of the path.
                fileName = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
            }
            if (!TextUtils.isEmpty(fileName)
                    && fileName.length() > 64) {
                // Keeps the last 64 characters so the extension survives; a 70-character name
                // loses its first 6.
                fileName = fileName.substring(fileName.length() - 64, fileName.length());
            }

            if (TextUtils.isEmpty(fileName)) {
                String[] arr = fileName.split("\\.");
                if (arr.length >= 2) {
                    String md5 = UtilsString.getStringMD5(arr[0]);
                    fileName = md5 + arr[2];
                }
            }
            String basePath = UtilsPath.getFilePath(BaseApplication.mContext);
            File file = new File(basePath + fileName);
            // A name such as ../x that resolves outside the base directory makes getFile return
            // null, which stops the download.
            if (!isInsideBase(basePath, file)) return null;
            return file;
        } catch (Throwable e) {
            // Any exception, including one from parsing the URL, is printed and yields null.
            e.printStackTrace();
        }
        return null;
    }

    private boolean isInsideBase(String basePath, File file) throws IOException {
        // Appending a dummy name and taking the parent of its canonical form gives the canonical
        // directory that basePath plus a name lands in, with links and ".." resolved.
        String base = new File(basePath + "a").getCanonicalFile().getParent();
        String path = file.getCanonicalPath();
        if (base == null) return false;
        // The separator is added before the prefix test so that a sibling such as /data/files2
        // does not pass for /data/files.
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * onComplete receives an empty string when the download failed, and the absolute file path
     * otherwise.
     */
    public interface Listener {
        public void onStart();

        public void onGetFilePath(String fileUrl, String filePath);

        public void onProgressChanged(int progress);

        public void onComplete(String filePath);
    }
}
