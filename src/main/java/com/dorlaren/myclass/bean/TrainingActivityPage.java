/*
 * Holds a page of activities in records and their count in total.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingActivityPage {
    public ArrayList<TrainingActivity> records;
    public int total;
}
