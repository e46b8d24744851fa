/*
 * Plain data holder whose only field is a list of TrainingThinkTank records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingThinkTankPage {

    public ArrayList<TrainingThinkTank> records;
}
