/*
 * Plain data holder for one Watch entry: avatar, realname, a long time and a String sort.
 */
package com.dorlaren.myclass.bean;

public class Watch {

    public String avatar;
    public String realname;
    public long time;
    public String sort;
}
