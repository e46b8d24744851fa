/*
 * Pairs a file's display name with its path.
 */
package com.dorlaren.myclass.bean;

public class OfflineFile {

    public String name;

    public String path;

}
