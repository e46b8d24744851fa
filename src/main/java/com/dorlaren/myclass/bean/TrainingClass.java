/*
 * Holds one class with its dates, manager and location. The latitude, longitude and scope fields
 * together describe the check-in range, as the scope comment states.
 */
package com.dorlaren.myclass.bean;

public class TrainingClass {
    public String id;//" : "1572309653889077249",
    public String name;//" : "测试班级",
    public String manager;
    public String project;//" : "1643584684328415234",
    public String project_dictText;//" : "23234",
    public String startTime;//" : "2023-04-01",
    public String endTime;//" : "2023-04-30",
    public String manager_dictText;//" : "test"
    public String address;
    public int scope;//打卡范围
    public double latitude;
    public double longitude;
}
