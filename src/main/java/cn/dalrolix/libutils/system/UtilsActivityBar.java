package cn.dalrolix.libutils.system;

import android.app.Activity;

import com.gyf.immersionbar.g;

public class UtilsActivityBar {

    /**
     * 透明Bar，自定义颜色
     *
     * @param activity
     * @param isTransparent 状态栏是否透明
     * @param color         状态栏颜色
     */
    public static void setStatusBar(Activity activity, boolean isTransparent, int color) {
        if (isTransparent) {
            //状态栏透明，不可调节
            g.a(activity).t().a();
        } else {
            //修改状态栏颜色
            g.a(activity).a(color).a();
        }
    }


    /**
     * 透明Bar，自定义颜色
     *
     * @param activity
     * @param isTransparent 导航栏是否透明
     * @param color         导航栏颜色
     */
    public static void setNavigationBar(Activity activity, boolean isTransparent, int color) {
        if (isTransparent) {
            g.a(activity).u();
        } else {
            //修改导航栏颜色
            g.a(activity).c(color);
        }

    }


    /**
     * 状态栏的使用
     *
     * @param activity
     * @param isDark     状态栏图标是否用黑色,可能系统不支持无效果
     * @param statusBar  状态栏是否透明
     */
    public static void setImmersionBar(Activity activity, boolean isDark, boolean statusBar) {
        setImmersionBar(activity, isDark, statusBar, false, 0, 0);
    }

    /**
     * 状态栏的使用
     *
     * @param activity
     * @param isDark     状态栏图标是否用黑色,可能系统不支持无效果
     * @param statusBar  状态栏是否透明
     * @param color      状态栏颜色
     */
    public static void setImmersionBar(Activity activity, boolean isDark, boolean statusBar, int color) {
        setImmersionBar(activity, isDark, statusBar, false, color, 0);
    }

    /**
     * 状态栏的使用
     *
     * @param activity
     * @param isDark     状态栏图标是否用黑色,可能系统不支持无效果
     * @param statusBar  状态栏是否透明
     * @param fitsWindow 中间内容是否遮盖状态栏
     */
    public static void setImmersionBar(Activity activity, boolean isDark, boolean statusBar, boolean fitsWindow) {
        setImmersionBar(activity, isDark, statusBar, fitsWindow, 0, 0);
    }

    /**
     * 状态栏的使用
     *
     * @param activity
     * @param isDark     状态栏图标是否用黑色,可能系统不支持无效果
     * @param statusBar  状态栏是否透明
     * @param fitsWindow 中间内容是否遮盖状态栏
     * @param color      状态栏颜色
     * @param color2     导航栏颜色
     */
    public static void setImmersionBar(Activity activity, boolean isDark, boolean statusBar, boolean fitsWindow, int color, int color2) {
        g immersionBar = g.a(activity)
                .b(true);
        // 修改导航栏颜色
        if (color2 > 0) {
            immersionBar.c(color2);
        } else {
            immersionBar.c(android.R.color.white);
        }

        //是否用黑色
        if (isDark) {
            immersionBar.d(true);
        } else {
            immersionBar.d(false);
        }

        if (statusBar) {
            immersionBar.t();
        } else {
            if (color > 0) {
                immersionBar.a(color);
            } else {
                immersionBar.a(android.R.color.white);
            }
        }

        if (fitsWindow) {
            immersionBar.c(true);
        } else {
            immersionBar.c(false);
        }
        immersionBar.a();
    }

}
