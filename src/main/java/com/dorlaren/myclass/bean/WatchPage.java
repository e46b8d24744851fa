/*
 * Plain data holder whose only field is a list of Watch records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class WatchPage {
    public ArrayList<Watch> records;
}
