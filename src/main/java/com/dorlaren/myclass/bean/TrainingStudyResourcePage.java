/*
 * Holds a page of resources in records, with a title and an int type beside it.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TrainingStudyResourcePage {
    public ArrayList<TrainingStudyResource> records;
    public String title;//" : "",
    public int type;//" : 0,
}
