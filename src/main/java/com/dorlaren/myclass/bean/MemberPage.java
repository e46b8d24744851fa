/*
 * Holds membership options in list.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class MemberPage {
    public ArrayList<Member> list;
}
