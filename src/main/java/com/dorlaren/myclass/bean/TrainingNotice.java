/*
 * Holds one notice file. In the sample, url is a server-relative path, and fileType is an int
 * code.
 */
package com.dorlaren.myclass.bean;

public class TrainingNotice {
    public String description;//" : "add",
    public String type;//" : "2",
    public String url;//" : "/sysFile/tempFile/2023-04-15/可信度.pdf",
    public String name;//" : "可信度.pdf",
    public int fileType;//" : 5
}
