/*
 * Turns relative paths into absolute H5 page and image URLs, and holds ready-made page addresses
 * for the agreement, permission, article and questionnaire screens. Each of those addresses is
 * built once, when the class loads, from BaseConfig.host plus a hash-route path.
 */
package com.pelvarel.basic.http;

import cn.dalrolix.libutils.string.UtilsString;

import com.pelvarel.basic.BaseConfig;

public class HttpHtml {

    /**
     * A url starting with "http" (which also covers "https") is returned unchanged. Otherwise the
     * host and H5_PROJECT are put in front, so "/a" becomes host + H5_PROJECT + "/a". url must not
     * be null, because startsWith is called on it directly.
     */
    public static String getHtmlUrl(String url) {
        if (url.startsWith("http"))
            return url;
        else
            return BaseConfig.host("https://m.portal-host.example:8443") + BaseConfig.H5_PROJECT + url;
    }


    /**
     * Unlike getHtmlUrl, a null or blank url gives an empty string here instead of a prefixed
     * address, so callers can pass missing image fields straight in.
     */
    public static String getImageUrl(String url) {
        if (UtilsString.isBlank(url))
            return "";
        if (url.startsWith("http"))
            return url;
        else
            return "https://oss-assets.example" + url;
    }



    public static final String NoJsBridge = "jsBridge=no";


    //隐私协议
    public static String PrivacyProtocol= BaseConfig.host("http://m.portal-host.example:8088") + "/#/pages/userAgreement/index";
    //用户注册协议
    public static String RegisterProtocol= BaseConfig.host("http://m.portal-host.example:8088") + "/#/pages/registerAgreement/index";
    //用户权限说明
    public static String PermissionProtocol= BaseConfig.host("http://203.0.113.10:8088") + "/#/pages/permission/permission";
    //文章分享链接
    public static String Article_Share= BaseConfig.host("http://m.portal-host.example:8088") + "/#/pages/article/index?id=";
    //文章链接
    public static String Article= BaseConfig.host("http://m.portal-host.example:8088") + "/#/pages/article/index?p=1&id=";

    //问卷链接
    public static String WenJuan= BaseConfig.host("http://m.portal-host.example:8088") + "/#/pages/index/index?id=";
}
