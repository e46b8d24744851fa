/*
 * Treats a path as a GIF if it contains ".gif" anywhere, ignoring case.
 */
package com.pelvarel.basic.utils;

public class ImageUtils {

    //按扩展名判断是否动图
    public static boolean isGif(String path) {
        return path != null && path.toLowerCase().contains(".gif");
    }
}
