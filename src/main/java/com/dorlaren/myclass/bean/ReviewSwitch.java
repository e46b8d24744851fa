/*
 * Wraps one boolean flag, which is false unless the source sets it.
 */
package com.dorlaren.myclass.bean;

public class ReviewSwitch {

    public boolean reviewSwitch;
}
