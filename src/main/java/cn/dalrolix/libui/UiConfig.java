/*
 * Module-wide UI settings: a debug switch and a fixed log tag prefix.
 */
package cn.dalrolix.libui;

/**
 * UI模块配置文件
 */
public class UiConfig {
    /**
     * true：debug调试模式、log可打印、httpLog可打印；false：
     * 正式发版时，请修改该值为false
     */
    public static boolean DEBUG;

    public static final String TAG = "libUI_";//全局唯一标识
}
