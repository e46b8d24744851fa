/*
 * Plain data holder for four strings; sex is a String here, unlike the int sex field in User.
 */
package com.dorlaren.myclass.bean;

public class WxUserInfo {

    public String city;
    public String headimgurl;
    public String nickname;
    public String sex;

}
