/*
 * Holds a label that may carry child labels in childList, forming a tree. It is Serializable so it
 * can be passed whole.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;
import java.util.List;

public class Label implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;

    public String code;

    public String name;

    public String summary;

    public List<Label> childList;

    public int position;

    public String status;

    public String cover;

    public String url;

    public int location;

    public String remarks;

    //关注数
    public long followCount;
    //内容数量
    public long contentCount;
    //点赞数
    public long praiseCount;
    //评论数
    public long commentCount;

    public int sort;


    public String squareUrl;

    /**
     * Defaults to false, and neither constructor sets it.
     */
    public boolean select;

    /**
     * Copies id into code as well, so both fields hold the same value for labels built this way.
     */
    public Label(String name, String id) {
        this.name = name;
        this.id = id;
        this.code = id;
    }

    public Label() {

    }
}
