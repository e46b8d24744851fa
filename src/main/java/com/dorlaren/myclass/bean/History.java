/*
 * Holds one browsing-history entry that points to a resource by resourceId. Its counters and type
 * codes are int values.
 */
package com.dorlaren.myclass.bean;

public class History {

    public String id;

    public String resourceId;

    public String author;

    public String title;

    public String description;

    public String source;

    public String pictureUrl;

    public int type;

    public String url;

    public int readNum;

    public int likeNum;

    public int contentType;

    public int fileType;

    public String createTime;
}
