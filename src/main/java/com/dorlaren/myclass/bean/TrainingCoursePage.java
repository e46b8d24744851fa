/*
 * Holds one page of TrainingCourse entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingCoursePage {
    public ArrayList<TrainingCourse> records;
}
