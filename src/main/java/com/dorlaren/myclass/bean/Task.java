/*
 * Holds one workflow task with its assignee, handling result and comments. The bill field nests
 * the TrainingLeaveBill the task concerns, so the request details travel with the task.
 */
package com.dorlaren.myclass.bean;

public class Task {

    public String id;//" : "dbb956aa6f66d0a0639dae9cccb21945",
    public String name;//" : "classOpinion",
    public String description;//" : "审核意见",
    public String startTime;//" : "2023-02-01 10:55:01",
    public String endTime;//" : "2023-02-01 11:04:32",
    public String assignee;//" : "test_1",
    public String assignee_dictText;//" : "test_1",
    public String handleResult;//" : "1",
    public String comments;//" : "转予xxx"
    public TrainingLeaveBill bill;
}
