/*
 * Holds one page of TrainingClassPhoto entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingClassPhotoPage {
    public ArrayList<TrainingClassPhoto> records;
}
