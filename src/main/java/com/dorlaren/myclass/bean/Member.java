/*
 * Holds a membership option's current price, old price and type, all as ints.
 */
package com.dorlaren.myclass.bean;

public class Member {

    public int price;

    public int oldPrice;

    public int type;
}
