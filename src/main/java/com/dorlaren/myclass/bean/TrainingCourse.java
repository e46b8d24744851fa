/*
 * Holds one course of a class, with its times as date-time strings and finished as 0 or 1. It is
 * Serializable so an instance can be passed whole.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class TrainingCourse implements Serializable {
    public String id;//" : "1649830977447460866",
    public String name;//" : "22",
    public String classId;//" : "1572309653889077249",
    public String teacher;
    public String description;
    public String startTime;//" : "2023-04-20 00:00:00",
    public String endTime;//" : "2023-04-20 01:00:00",
    public String teacher_dictText;//" : "test"
    public String address;
    public int finished;//0 or 1
    /**
     * Leaves every field at its default, for objects filled in field by field.
     */
    public TrainingCourse(){

    }
    /**
     * Sets only the display fields. The id, classId, teacher and address fields stay null, and
     * finished stays 0.
     */
    public TrainingCourse(String name, String teacher_dictText, String description, String startTime, String endTime) {
        this.name = name;
        this.teacher_dictText = teacher_dictText;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
