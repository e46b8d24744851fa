/*
 * Plain data holder with a long time and an int sort; unlike Watch, sort is an int here.
 */
package com.dorlaren.myclass.bean;

public class WatchWeek {
    public long time;
    public int sort;
}
