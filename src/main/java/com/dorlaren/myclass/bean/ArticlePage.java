/*
 * Holds a page of articles under either records or list. The two are separate fields.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class ArticlePage {
    public ArrayList<Article> records;

    public ArrayList<Article> list;
}
