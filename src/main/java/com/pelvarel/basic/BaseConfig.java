/*
 * Static server settings: the base address, path prefixes for the app API and H5 pages, a debug
 * switch, and a lookup that lets a system property override the host.
 */
package com.pelvarel.basic;

public class BaseConfig {
    public static final String BASE_URL = "https://m.app-server.example:8443"; //域名https

    public static String APP_PROJECT = "/jeecg-boot/";
    public static final boolean openDebug = true;
    public static String H5_PROJECT = "/pelvarel/";

    //服务器地址：设置了系统属性 myclass.host 时（如本机的替身服务器）都用它
    public static String host(String host) {
        return System.getProperty("myclass.host", host);
    }
}
