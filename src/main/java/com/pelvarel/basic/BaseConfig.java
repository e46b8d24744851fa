package com.pelvarel.basic;

public class BaseConfig {
    /**
     * Pages loaded from this scheme, host and port are the only ones that receive the app info
     * map.
     */
    public static final String BASE_URL = "https://m.app-server.example:8443"; //域名https

    public static String APP_PROJECT = "/jeecg-boot/";
    public static final boolean openDebug = true;
    public static String H5_PROJECT = "/pelvarel/";
}
