/*
 * Holds one page of ClassLive entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class ClassLivePage {

    public ArrayList<ClassLive> records;
}
