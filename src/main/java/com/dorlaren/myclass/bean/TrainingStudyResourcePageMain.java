/*
 * Plain data holder whose only field is a list of TrainingStudyResourcePage records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingStudyResourcePageMain {


    public ArrayList<TrainingStudyResourcePage> records;

}
