/*
 * Holds one study resource. The same object carries file fields such as url and fileType,
 * live-room fields such as anchorName, roomId and two stream addresses, and payment fields
 * payFlag, price and amount. It is Serializable so it can be passed whole.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class TrainingStudyResource implements Serializable {

    public String id;//" : "1617239482985369602",
    public int secondaryType;//" : 1,
    public String name;//" : "titletitle",
    public String detail;//" : "content",
    public String url;//" : "testurl",
    /**
     * httpAddress and webrtcAddress are two separate stream addresses, and neither is taken from
     * url.
     */
    public String httpAddress;
    public String webrtcAddress;
    public String pictureUrl;
    public int status;//" : 1,
    public int type;//" : 1,
    public String status_dictText;//" : "草稿"
    public int fileType;
    public String author;
    public String description;
    public String createTime;
    public int readNum;
    public String publisher;//" : "test",
    public String anchorName;//" : "test",
    public String anchorAvatar;//" : "testurl",
    public int participantsNum;//" : 0,
    public int streamerFlag;//" : 0,
    public int roomId;//" : 0,
    public String anchorId;//" : "0",
    public String startTime;//" : "2023-04-27 00:00:00",
    public String endTime;//" : "2023-04-27 00:00:00",
    public int model;//" : 0,
    public String recommendFileId;//推荐课程id
    public int businessType;//" : 0,
    public int payFlag;
    /**
     * price is a double while amount is an int, so the two use different number types.
     */
    public double price;
    public int amount;
    public String publishTime;
}
