/*
 * Relative endpoint paths meant to be passed as the url argument of the HttpTools builders, which
 * put the host and APP_PROJECT in front, plus a public mutable string map shared across the app.
 */
package com.pelvarel.basic.http;

import java.util.HashMap;

public class UrlConfig {


    // 操作信息
    public static String Operation_Info = "app/user/operation/info.auth";

    // 操作  已登录使用，需要加上.auth
    // 获取用户关注、点赞、收藏等状态
    public static String Operation_Follow = "app/user/operation/follow.auth";
    // 点赞
    public static String Operation_Praise = "app/user/operation/praise.auth";

    // 我的班级-课件详情
    public static String CollegeById = "college/trainingCollegeFile/queryById";

    // 智库详情
    public static String ZhiKuById = "index/trainingThinkTank/queryById";


    public static HashMap<String, String> mAesMap = new HashMap<>();
}
