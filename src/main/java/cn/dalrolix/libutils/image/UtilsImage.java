/*
 * Tells images by file suffix only; the match is case-sensitive, so photo.JPG gives false.
 */
package cn.dalrolix.libutils.image;

public class UtilsImage {

    /**
     * 按扩展名判断是否图片，path需为小写
     */
    public static boolean isImage(String path) {
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
                || path.endsWith(".gif") || path.endsWith(".bmp") || path.endsWith(".webp");
    }
}
