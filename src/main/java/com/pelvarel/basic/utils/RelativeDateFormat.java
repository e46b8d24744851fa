/*
 * Parses the time with Utils2Format and picks a phrase by elapsed milliseconds; input that does
 * not parse is returned unchanged.
 */
package com.pelvarel.basic.utils;

import cn.dalrolix.libutils.Utils2Format;

import java.util.Date;

/**
 * Publish times relative to now: 刚刚, 5分钟前, 3小时前, 2天前; a month or more shows the date.
 */
public class RelativeDateFormat {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String publish(String dateTime) {
        Date date = Utils2Format.date2yyyyMMddHHmmss(dateTime);
        if (date == null) return dateTime;
        long delta = System.currentTimeMillis() - date.getTime();
        // A time in the future gives a negative delta, which also lands here.
        if (delta < MINUTE) return "刚刚";
        // Division truncates: a delta of 150000 ms is 2 whole minutes, giving "2分钟前".
        if (delta < HOUR) return delta / MINUTE + "分钟前";
        if (delta < DAY) return delta / HOUR + "小时前";
        if (delta < 30 * DAY) return delta / DAY + "天前";
        return Utils2Format.date2UserDefine(date, Utils2Format.FORMAT_SHORT);
    }
}
