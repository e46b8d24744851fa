/*
 * Holds one page of TrainingNotice entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingNoticePage {
    public ArrayList<TrainingNotice> records;
}
