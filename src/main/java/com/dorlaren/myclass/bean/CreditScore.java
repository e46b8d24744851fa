/*
 * Holds a student's scores in a class. Every score is a string, such as "80", so any sum must
 * parse the values first.
 */
package com.dorlaren.myclass.bean;

public class CreditScore {
    public String id;
    public String username;//" : "test",
    public String realname;//" : "test",
    public String classId;//" : "1572309653889077249",
    public String courseScore;//" : "80",
    public String workScore;//" : "90",
    public String inspireScore;//" : "10",
    public String passScore;//" : "60",
    public String totalScore;//" : "155",
    public String note;//" : "1",
    public String createBy;
    public String createTime;//" : "2022-10-10",

    /**
     * Sets the name and the four score fields to empty strings so they read as blank rather than
     * null. The fields id, classId, totalScore, note, createBy and createTime stay null.
     */
    public CreditScore(){
        username = "";
        realname = "";
        courseScore = "";
        workScore = "";
        inspireScore = "";
        passScore = "";
    }
}
