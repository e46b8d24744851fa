/*
 * Holds one class activity. The classId and createBy ids each have a _dictText field beside them
 * carrying the readable name, so the ids stay available while the text gives the readable form.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class TrainingActivity implements Serializable {
    public String id;//" : "1644393999675695105",
    public String activityId;//" : "1643473181704355842",
    public String name;//" : "有待考证",
    public String classId;//" : "1572309653889077249",
    public String activityName;//" : "23234234",
    public String activityTime;//" : "2023-04-12",
    public String note;
    public String createBy;
    public String createTime;//" : "2023-04-07 10:13:13",
    public String createBy_dictText;//" : "test",
    public String classId_dictText;//" : "测试班级"
}
