/*
 * Groups a course's TrainingScore entries in creditList, under its course number and description.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingScoreOne implements Serializable {
    public String courseNumber;
    public String courseNumberDesc;
    public ArrayList<TrainingScore> creditList;
}
