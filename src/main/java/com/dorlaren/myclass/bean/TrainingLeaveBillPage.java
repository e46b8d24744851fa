/*
 * Holds one page of TrainingLeaveBill entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingLeaveBillPage {
    public ArrayList<TrainingLeaveBill> records;
}
