/*
 * Formats dates through Utils2Format and parses strings back, picking the pattern by string
 * length.
 */
package cn.dalrolix.libutils.string;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.dalrolix.libutils.Utils2Format;

/**
 * Date formatting by Utils2Format.date2UserDefine.
 */
public class UtilsFormatDate {

    public static String formatToString(Date date, String format) {
        return Utils2Format.date2UserDefine(date, format);
    }

    //"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"
    public static Date parseStringToDate(String date) throws ParseException {
        // Strings longer than 10 characters take FORMAT_LONG, others FORMAT_SHORT. A fresh
        // SimpleDateFormat per call avoids sharing its non-thread-safe state, and text that fits
        // neither pattern throws ParseException.
        return new SimpleDateFormat(date.length() > 10 ? Utils2Format.FORMAT_LONG : Utils2Format.FORMAT_SHORT).parse(date);
    }
}
