/*
 * Holds one page of Banner entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class BannerPage {
    public ArrayList<Banner> records;
}
