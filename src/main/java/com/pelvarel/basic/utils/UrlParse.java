package com.pelvarel.basic.utils;

import cn.dalrolix.libutils.Utils2Format;

import java.util.Date;

public class UrlParse {

    /**
     * Day part of a server time, e.g. "2023-04-01 11:36:01" gives "2023-04-01"; other text is
     * returned as it is.
     */
    public static String getDate(String dateTime) {
        Date date = Utils2Format.date2yyyyMMddHHmmss(dateTime);
        // A null parse returns the input unchanged rather than blank.
        return date == null ? dateTime : Utils2Format.date2UserDefine(date, Utils2Format.FORMAT_SHORT);
    }
}
