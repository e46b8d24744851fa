/*
 * Holds a selectable option's name together with either an int value or a string id, depending on
 * which constructor built it. The field the constructor leaves unset stays at 0 or null.
 */
package com.dorlaren.myclass.bean;

public class SelectListBean {
    public String name;
    public int value;
    public String id;

    public SelectListBean() {
    }

    public SelectListBean(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public SelectListBean(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
