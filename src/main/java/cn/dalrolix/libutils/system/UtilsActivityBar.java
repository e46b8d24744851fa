package cn.dalrolix.libutils.system;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;

public class UtilsActivityBar {

    /**
     * 透明Bar，自定义颜色
     *
     * @param activity
     * @param isTransparent 状态栏是否透明
     * @param color         状态栏颜色
     */
    public static void setStatusBar(Activity activity, boolean isTransparent, int color) {
        // Each call builds a fresh ImmersionBar chain that touches only the status bar. Settings
        // take effect at init().
        if (isTransparent) {
            //状态栏透明，不可调节
            ImmersionBar.with(activity).transparentStatusBar().init();
        } else {
            //修改状态栏颜色
            ImmersionBar.with(activity).statusBarColor(color).init();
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
            ImmersionBar.with(activity).transparentNavigationBar().init();
        } else {
            //修改导航栏颜色
            ImmersionBar.with(activity).navigationBarColor(color).init();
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
        // A color of 0 falls back to white in the full overload.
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
        // Every overload ends here, so keyboardEnable(true) is always set.
        ImmersionBar immersionBar = ImmersionBar.with(activity)
                .keyboardEnable(true);
        // 修改导航栏颜色
        if (color2 > 0) {
            // The value goes where android.R.color.white, a color resource id, also goes, so
            // color2 is a resource id. Zero or less means unset and selects white.
            immersionBar.navigationBarColor(color2);
        } else {
            immersionBar.navigationBarColor(android.R.color.white);
        }

        //是否用黑色
        if (isDark) {
            immersionBar.statusBarDarkFont(true);
        } else {
            immersionBar.statusBarDarkFont(false);
        }

        if (statusBar) {
            // A transparent status bar ignores color.
            immersionBar.transparentStatusBar();
        } else {
            if (color > 0) {
                immersionBar.statusBarColor(color);
            } else {
                // As with color2, zero or less selects the white resource.
                immersionBar.statusBarColor(android.R.color.white);
            }
        }

        if (fitsWindow) {
            immersionBar.fitsSystemWindows(true);
        } else {
            immersionBar.fitsSystemWindows(false);
        }
        // Nothing chained above applies until this call.
        immersionBar.init();
    }

}
