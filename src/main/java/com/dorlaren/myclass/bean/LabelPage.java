/*
 * Holds labels under either records or list. The two are separate fields.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class LabelPage {
    public ArrayList<Label> records;

    public ArrayList<Label> list;
}
