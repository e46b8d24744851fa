/*
 * Pairs a chat title with an integer status, as the sample comments show.
 */
package com.dorlaren.myclass.bean;

public class Chat {

    public String chatTitle;// : 80s 经典情歌,
    public int status;// : 1
}
