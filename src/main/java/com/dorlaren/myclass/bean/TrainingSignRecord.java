/*
 * Holds one check-in entry, with readable labels for the class, sign type, lateness and user
 * alongside the raw classId and signTime.
 */
package com.dorlaren.myclass.bean;

public class TrainingSignRecord {
    public String classId;//" : "1572309653889077249",
    public String signTime;//" : "2023-04-07 22:18:34",
    public String realname;//" : "test",
    public String classId_dictText;//" : "测试班级",
    public String signType_dictText;//" : "电子签到",
    public String lateFlag_dictText;//" : "迟到",
    public String lateFlagDictText;
    public String username_dictText;//" : "test"
}
