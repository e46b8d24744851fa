/*
 * Holds one notification. readFlag gives its read state as an int (0 in the sample), and
 * status_dictText gives the readable label.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class Notice implements Serializable {
    public String id;
    public String titile;
    public String msgContent;
    public String sendTime;
    public int readFlag;//" : 0,
    public String msgCategory;//" : "3",
    public String anntId;//" : "1587277845254008834",
    public String status_dictText;//" : "未读"
}
