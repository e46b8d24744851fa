package cn.dalrolix.libutils.prefer;

/**
 * Names of the SharedPreferences files; the keys themselves are in PreferKey.
 */
public class UtilsPreferKey {

    //应用配置
    public static final String PreferFile = "prefer_file";

    //用户信息
    public static final String PreferUser = "prefer_user";
}
