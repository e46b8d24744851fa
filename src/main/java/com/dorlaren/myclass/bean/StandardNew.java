/*
 * Holds one news item. The read count arrives twice: readNumStr keeps it as text beside the int
 * readNum. The flags collectFlag and topFlag are ints (0 in the samples), while isBanner is a
 * boolean. Although the sample shows id as a number, it is stored as a string.
 */
package com.dorlaren.myclass.bean;

public class StandardNew {
    public String id;// : 529,
    public String type;// : 宣传交流,
    public String author;// : 编辑部,
    public String source;
    public String title;
    public String url;
    public String summary;
    public String pictureUrl;
    public String content;
    public String publishTime;// : 2023-04-01 11:36:01,
    public String createTime;// : 2023-04-01 11:36:01,
    public String updateTime;// : 2023-04-02 09:41:25,
    public String secondaryType;
    public String readNumStr;// : 87,
    public String name;
    public boolean isBanner;// : false,
    public int showBigPoster;// : 0,
    public int readNum;// : 0,
    public int likeNum;// : 0,
    public int collectNum;// : 0,
    public int commentNum;// : 0,
    public int collectFlag;// : 0,
    public int topFlag;// : 0,
    public int fileType;// : 0
}
