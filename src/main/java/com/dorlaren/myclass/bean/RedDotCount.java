/*
 * Holds an unread count for one type, and dotFlag says whether to show a red dot.
 */
package com.dorlaren.myclass.bean;

public class RedDotCount {
    public int count;//" : 0
    public int type;
    public boolean dotFlag;//是否显示红点
}
