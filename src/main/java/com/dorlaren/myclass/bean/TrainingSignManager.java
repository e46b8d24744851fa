/*
 * Holds one check-in window of a class. record nests a TrainingSignRecord, which the sample shows
 * arriving as a nested object.
 */
package com.dorlaren.myclass.bean;

public class TrainingSignManager {
    public String id;//" : "1644334878507454465",
    public String classId;//" : "1572309653889077249",
    public String startTime;//" : "2023-04-07",
    public String endTime;//" : "2023-04-28",
    public int type;//" : 1,
    public String classId_dictText;//" : "测试班级",
    public String type_dictText;//" : "电子签到"
    public TrainingSignRecord record;//"record": {
}
