/*
 * Holds one page of StandardNew entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class StandardNewPage {
    public ArrayList<StandardNew> records;
}
