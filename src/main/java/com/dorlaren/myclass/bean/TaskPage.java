/*
 * Holds one page of Task entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class TaskPage {
    public ArrayList<Task> records;
}
