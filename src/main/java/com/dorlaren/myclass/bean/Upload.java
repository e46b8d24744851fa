/*
 * Plain data holder that pairs a url string with a fileName string, with no logic.
 */
package com.dorlaren.myclass.bean;

public class Upload {

    public String url;
    public String fileName;

}
