/*
 * Bundles the home screen's article, video and banner lists with two int counts.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class HomeResult {

    public ArrayList<Article> articleList;

    public ArrayList<Article> videoList;

    public int total;

    public int talkAdd;

    public ArrayList<Banner> bannerList;
}
