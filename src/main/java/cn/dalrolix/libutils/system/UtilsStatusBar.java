/*
 * Reads the system status bar height to use as top padding, and fades view backgrounds as a scroll
 * offset grows. The color methods split an ARGB int into channels with shifts and masks, scale
 * only the alpha by offset over total, and join the channels again. The RGB channels stay fixed
 * while opacity runs from clear at offset 0 to the color's own alpha at the total.
 */
package cn.dalrolix.libutils.system;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class UtilsStatusBar {



    /**
     * 返回状态栏的高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;

        // Looks up the framework dimension by name; if it is missing the id is 0 and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(
                    resourceId);
        }

        return statusHeight;
    }

    /**
     * 添加状态栏,Android 4.4以上有效
     */
    public static void addViewStatusBarHeight(Context context, View contentHeader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int paddingTop = getStatusBarHeight(context);
            // setPadding replaces all four paddings, so left, right and bottom are reset to 0.
            contentHeader.setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * 删除状态栏
     */
    public static void removeViewStatusBarHeight(Context context, View contentHeader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentHeader.setPadding(0, 0, 0, 0);

        }
    }

    /**
     * 改变颜色透明度 （适用于纯色）
     * @param top
     * @param color
     * @param seekH
     * @param totalH
     */
    public static void changeTitleColor(View top, int color, int seekH, int totalH) {
        // Past totalH the full color is used; otherwise totalH must be nonzero or the division
        // below throws.
        if (seekH > totalH) {
            top.setBackgroundColor(color);
        } else {
            int r = color >> 16 & 0xFF;
            int g = color >> 8 & 0xFF;
            int b = color >> 0 & 0xFF;
            if (seekH < 0) {
                seekH = 0;
            }
            // 只按滑动比例改变透明度
            int a = 0 + ((color >> 24 & 0xFF) - 0) * seekH / totalH;

            int res = a << 24 | r << 16 | g << 8 | b << 0;
            top.setBackgroundColor(res);
        }

    }


    /**
     * 透明度变化,有渐变位移动画
     *
     * @param mHeaderLayout
     * @param currentOffset
     * @param total 控件最终消失需要的位移值
     * @param c1
     * @param c2
     * @param orientation
     */
    public static void changeViewColor(View mHeaderLayout, int currentOffset, int total, int c1, int c2, GradientDrawable.Orientation orientation) {
        // Clamping keeps the ratio within 0..1; total must be positive, as 0 divides by zero
        // below.
        if (currentOffset > total) {
            currentOffset = total;
        }
        if (currentOffset < 0) {
            currentOffset = 0;
        }
        int a, r, g, b, a1, r1, g1, b1;
        // Both ends use the same ratio: offset 30 of 60 turns alpha 255 into 127.
        a1 = 0 + ((c1 >> 24 & 0xFF) - 0) * currentOffset / total;
        r1 = c1 >> 16 & 0xFF;
        g1 = c1 >> 8 & 0xFF;
        b1 = c1 >> 0 & 0xFF;
        int res1 = a1 << 24 | r1 << 16 | g1 << 8 | b1 << 0;

        a = 0 + ((c2 >> 24 & 0xFF) - 0) * currentOffset / total;
        r = c2 >> 16 & 0xFF;
        g = c2 >> 8 & 0xFF;
        b = c2 >> 0 & 0xFF;
        int res2 = a << 24 | r << 16 | g << 8 | b << 0;
        int[] colors = {res1, res2};
        // Each call sets a new GradientDrawable as the background.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        mHeaderLayout.setBackground(gradientDrawable);
    }
}
