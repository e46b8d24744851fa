/*
 * Holds one leave request. billType and status are int codes, and their readable labels sit in
 * billType_dictText and status_dictText. Dates are kept as strings, and className gives the class
 * name beside classId.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class TrainingLeaveBill implements Serializable {
    public String id;//" : "1650513224629985281",
    public String username;//" : "test",
    public String classId;//" : "1572309653889077249",
    public int status;//" : 2,
    public String startTime;//" : "2023-04-28",
    public String endTime;//" : "2023-04-29",
    public int billType;//" : 1,
    public String reason;//" : "阿萨德撒",
    public String applyTime;//" : "2023-04-24",
    public String attachmentId;
    public String realname;//" : "test",
    public String status_dictText;//" : "领导审批",
    public String billType_dictText;//" : "请假",
    public String className;//" : "测试班级"
}
