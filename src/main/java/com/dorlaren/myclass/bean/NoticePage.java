/*
 * Holds one page of Notice entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class NoticePage {
    public ArrayList<Notice> records;
}
