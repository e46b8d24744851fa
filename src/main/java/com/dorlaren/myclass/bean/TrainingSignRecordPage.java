/*
 * Holds one page of TrainingSignRecord entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingSignRecordPage {
    public ArrayList<TrainingSignRecord> records;
}
