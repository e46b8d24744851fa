/*
 * Holds one page of TrainingClass entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingClassPage {
    public ArrayList<TrainingClass> records;
}
