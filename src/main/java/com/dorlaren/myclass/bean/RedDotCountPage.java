/*
 * Holds one page of RedDotCount entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class RedDotCountPage {
    public ArrayList<RedDotCount> records;
}
