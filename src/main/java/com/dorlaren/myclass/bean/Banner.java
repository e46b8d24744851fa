/*
 * Describes one banner image, with its link, label and the start and end dates of its display
 * window.
 */
package com.dorlaren.myclass.bean;

import java.util.Date;

public class Banner {

    public static final long serialVersionUID = 1L;

    public String id;

    public String title;

    public String url;

    public Label label;

    public long appType;

    public long deviceType;

    public long type;

    public String image;

    public String detailUrl;

    public Date startDate;

    public Date endDate;

    public Banner() {
    }

    /**
     * Sets only image, leaving the title, links, label and dates null.
     */
    public Banner(String image) {
        this.image = image;
    }
}
