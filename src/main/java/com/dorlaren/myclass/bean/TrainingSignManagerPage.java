/*
 * Holds one page of TrainingSignManager entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingSignManagerPage {
    public ArrayList<TrainingSignManager> records;
}
