/*
 * Plain public-field data holder for one TrainingThinkTank item, with no behaviour of its own.
 */
package com.dorlaren.myclass.bean;

public class TrainingThinkTank {

    public String createTime;
    public String id;
    public String name;
    public String source;
    public String type;
    public String url;
    public int fileType;

    public int collectFlag;

}
