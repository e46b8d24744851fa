/*
 * Stores response strings as UTF-8 files named by the given md5 under an http folder in the app
 * cache directory. Age comes from the file's modification time, checked against the expire value
 * passed on each read. Both methods are synchronized on the single instance, so a read never
 * overlaps a write made through it.
 */
package cn.dalrolix.libtask.cache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import cn.dalrolix.libtask.thread.ThreadScheduler;

/**
 * Response cache: one file per request md5 in the app cache directory; an entry is valid for
 * expire milliseconds after it was written.
 */
public class HttpCache {

    private static final HttpCache mInstance = new HttpCache();

    public static HttpCache getInstance() {
        return mInstance;
    }

    private File getFile(String md5) {
        // The folder is created on each call, so a cleared cache directory is rebuilt before the
        // next read or write.
        File dir = new File(ThreadScheduler.getContext().getCacheDir(), "http");
        dir.mkdirs();
        return new File(dir, md5);
    }

    /**
     * 取未过期的缓存，没有时返回null
     */
    public synchronized String getCacheJsonByUrl(String md5, long expire) {
        File file = getFile(md5);
        // Example: an entry written 10 s ago with expire 5000 returns null. Expired files are left
        // on disk.
        if (!file.exists() || System.currentTimeMillis() - file.lastModified() > expire) {
            return null;
        }
        try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            dis.readFully(data);
            return new String(data, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void addCacheJson(String md5, String json) {
        // FileOutputStream truncates an existing file and updates its modification time, so each
        // write restarts the expiry window.
        try (FileOutputStream fos = new FileOutputStream(getFile(md5))) {
            fos.write(json.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
