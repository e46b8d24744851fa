/*
 * Holds one page of History entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class HistoryPage {

    public ArrayList<History> records;
}
