/*
 * Holds per-course score groups in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingScoreList {
    public ArrayList<TrainingScoreOne> records;
}
