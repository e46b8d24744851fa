/*
 * Carries one article or content item as public fields with no behaviour. It is Serializable, as
 * are the nested NetUser and Label shown here, so the whole object graph can be stored or passed
 * as a unit. Fields that a constructor leaves unset stay at null or zero.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class Article implements Serializable {

    public static final long serialVersionUID = 1L;

    public String source;

    public String title;

    public String imgUrls;

    public String content;

    public String summary;

    public String tag;

    public String location;

    public String audioUrl;

    public String url;

    public String videoUrl;

    public String country;

    public String city;

    public String district;

    public double longitude;

    public double latitude;

    public String channel;

    public String deviceName;

    public long quality;

    public long height;

    public long width;

    public long isFee;

    public double price;

    public long contentType;

    public long appType;

    public long type;

    public long deviceType;

    public long auditType;

    public long auditStatus;

    public NetUser user;

    public long payCount;

    public long shareCount;

    public long commentNum;

    public long collectionCount;

    public long readNum;

    public long likeNum;

    public String pictureUrl;

    public String parentLabelId;

    /**
     * Copies name into both title and name, so either field yields the same text. All other fields
     * keep their defaults.
     */
    public Article(String name, long readNum, long likeNum, String pictureUrl) {
        this.title = name;
        this.name = name;
        this.readNum = readNum;
        this.likeNum = likeNum;
        this.pictureUrl = pictureUrl;
    }

    /**
     * Same as the four-argument form, plus type and url. The int type widens into the long field.
     */
    public Article(String name, long readNum, long likeNum, String pictureUrl, int type, String url) {
        this.title = name;
        this.name = name;
        this.readNum = readNum;
        this.likeNum = likeNum;
        this.pictureUrl = pictureUrl;
        this.type = type;
        this.url = url;
    }

    public String id;

    public String name;

    public long amount;

    public long itemCount;

    public long textCount;

    public String createTime;

    public String status;

    public Label label;

    public int position;

    /**
     * Leaves every field at its default of null, 0 or 0.0, for objects filled in field by field.
     */
    public Article() {

    }
}
