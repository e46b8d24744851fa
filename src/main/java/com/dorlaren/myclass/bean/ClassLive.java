/*
 * Holds one live session. The start and end times stay as date-time text, and status_dictText
 * carries the readable label for the numeric status. It is Serializable so an instance can be
 * passed whole.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class ClassLive implements Serializable {

    public String id;//" : "1603979601231339522",
    public String name;//" : "meind",
    public int status;//" : 1,
    public String status_dictText;//" : "待直播",
    public String detail;
    public String cover;
    public String startTime;//" : "2022-12-31 16:44:07",
    public String endTime;//" : "2022-12-31 17:44:09",
    public String pullAddress;
    public String detailUrl;
    public String participantsNum;
    public int amount;
}
