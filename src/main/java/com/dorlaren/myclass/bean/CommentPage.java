/*
 * Holds one page of Comment entries in records.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class CommentPage {
    public ArrayList<Comment> records;
}
