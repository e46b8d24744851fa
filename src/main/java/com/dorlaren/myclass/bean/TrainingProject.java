/*
 * Holds one training project. type is an Integer, so it can be null when absent, unlike the int
 * codes in the other beans.
 */
package com.dorlaren.myclass.bean;

public class TrainingProject {
    public String id;//" : "1643584684328415234",
    public String name;//" : "23234",
    public Integer type;//" : 1,
    public String master;
    public String mechanism;//" : "352",
    public String startTime;//" : "2023-04-01",
    public String endTime;//" : "2023-04-30",
    public String master_dictText;//" : "test",
    public String type_dictText;//" : "市训项目"
}
