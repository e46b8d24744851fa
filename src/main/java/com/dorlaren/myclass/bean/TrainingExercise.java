/*
 * Holds one questionnaire exercise set for a class. The type, status and classId fields each have
 * a _dictText partner with the readable label. questionnaireName carries the questionnaire's name
 * next to its id.
 */
package com.dorlaren.myclass.bean;

public class TrainingExercise {
    public String id;//" : "1647133589193097218",
    public String questionnaireId;//" : "1644191024385093633",
    public String questionnaireName;//" : "1111",
    public String classId;//" : "1572309653889077249",
    public String name;//" : "2342",
    public String description;
    public int type;//" : 1,
    public String startTime;//" : "2023-04-11",
    public String endTime;//" : "2023-05-11",
    public int status;//" : 1,
    public int onlineType;//" : 0,
    public String createBy;
    public String createBy_dictText;//" : "test",
    public String status_dictText;//" : "进行中",
    public String type_dictText;//" : "职业教育培训",
    public String classId_dictText;//" : "测试班级",
    public String sysOrgCode;
}
