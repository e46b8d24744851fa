/*
 * Holds one page of TrainingExercise entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingExercisePage {
    public ArrayList<TrainingExercise> records;
}
