/*
 * Lists the string keys under which user and app settings are stored in preferences;
 * UserInfo.clear uses six of them to blank the saved user record.
 */
package com.pelvarel.basic.constant;

/**
 * The fields are static but not final, so assigning one changes the key for every later read and
 * write, and values saved under the old key are no longer found.
 */
public class PreferKey {

    //Head图标
    public static String KeyHead = "head";

    //用户名称
    public static String KeyRealName = "realname";

    //昵称
    public static String KeyUserName = "username";

    //Token
    public static String KeyToken = "token";

    //UserId
    public static String KeyUserId = "userId";

    //是不是会员
    public static String MemberFlag = "memberFlag";

    //缓存
    public static String OfflineCache = "offlineCache";

    //最后更新时间
    public static String UpgradeTime = "upgradeTime";

    //已经展示的引导
    public static String ShowedGuide = "showedGuide";

    //初始化X5引擎
    public static String KeyInitX5 = "keyInitX5";
    //同意隐私弹窗
    public static String  KeyAgreePrivacyPopup= "keyAgreePrivacyPopup";

    //当前的权限
    public static String KeyPermissionStorage= "permissionStorage";

    //当前审核开关
    public static String KeyReviewSwitch= "reviewSwitch";

    //同意隐私弹窗时间
    public static String KeyAgreePrivacyPopupTime= "keyAgreePrivacyPopupTime";

    //消息
    public static String KeyMessage = "message";
}
