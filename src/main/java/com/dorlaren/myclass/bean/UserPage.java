/*
 * Plain data holder whose only field is a list of User records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class UserPage {

    public ArrayList<User> records;
}
